/*
 * Adapts the shared list of credit-mall goods to grid cells showing a cover, name, type icon and
 * price. getView inflates a cell and its GoodsViewHolder once per recycled view. On each call it
 * clears the holder's views and binds the goods at that position. The cover height is worked out
 * once from the screen width and kept in a static field shared by every adapter.
 */
package com.alritro.mmhelper.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alritro.mmhelper.base.BaseApplication;
import com.alritro.mmhelper.common.model.CreditMallGoods;
import com.alritro.mmhelper.common.util.ScreenUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valbenex.superbaby.mobile.R;

import java.util.List;

public class GoodsGridAdapter extends BaseAdapter {

    Context context;
    /**
     * Held by reference, so items the owner appends show after notifyDataSetChanged.
     */
    List<CreditMallGoods> items;

    /**
     * Zero means not computed yet; it is set when the first cell is created.
     */
    public static int sGridHeight = 0;

    public GoodsGridAdapter(Context context, List<CreditMallGoods> objects) {
        this.context = context;
        this.items = objects;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            GoodsViewHolder holder = new GoodsViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.item_credit_mall_goods, parent, false);
            holder.bindViews(convertView);
            convertView.setTag(holder);
        }
        // The tag set at creation holds the holder, so recycled cells reuse it.
        GoodsViewHolder holder = ((GoodsViewHolder) convertView.getTag());
        holder.refresh();
        holder.bind(position);
        return convertView;
    }

    static final class GoodsViewHolder {
        private final GoodsGridAdapter adapter;
        private ImageView coverImage;
        private TextView nameView;
        private ImageView typeIcon;
        private TextView priceView;

        GoodsViewHolder(GoodsGridAdapter adapter) {
            this.adapter = adapter;
        }

        void bindViews(View view) {
            coverImage = (ImageView) view.findViewById(R.id.img_cover_image);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            typeIcon = (ImageView) view.findViewById(R.id.img_type);
            priceView = (TextView) view.findViewById(R.id.tv_price);
            // two goods a row: a square cover half the screen wide
            if (sGridHeight == 0) {
                // Two cells per row with square covers; for example, a 1080px-wide screen gives
                // covers 540px high.
                sGridHeight = ScreenUtil.getScreenWidth(adapter.context) / 2;
            }
            coverImage.getLayoutParams().height = sGridHeight;
        }

        void refresh() {
            // Clears what a recycled cell last showed, so the old cover and price do not linger
            // while the new image loads or when the type is unknown.
            coverImage.setImageDrawable(null);
            nameView.setText("");
            priceView.setText("");
        }

        void bind(int position) {
            CreditMallGoods goods = adapter.items.get(position);
            ImageLoader.getInstance().displayImage(goods.pimgUrl, coverImage, BaseApplication.OPTIONS_FOR_SQUARE_IMAGE);
            nameView.setText(goods.pname);
            // "1" points only, "2" points + cash, "3" cash only
            String rmb = adapter.context.getString(R.string.add_rmb);
            // The type icon shows for every type but "3", unknown types included; for those the
            // price stays empty.
            typeIcon.setVisibility("3".equals(goods.type) ? View.GONE : View.VISIBLE);
            if ("1".equals(goods.type)) {
                priceView.setText(goods.needPoint);
            } else if ("2".equals(goods.type)) {
                // For example, needPoint "100" with salePrice "9.9" shows as "100 + ", then the
                // add_rmb string, then "9.9".
                priceView.setText(goods.needPoint + " + " + rmb + goods.salePrice);
            } else if ("3".equals(goods.type)) {
                priceView.setText(rmb + goods.salePrice);
            }
        }
    }
}
