package com.alritro.mmhelper.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alritro.mmhelper.common.model.CreditMallGoods;
import com.valbenex.superbaby.mobile.R;

import java.util.List;

/**
 * Holds the caller's list by reference, so changes to that list appear after notifyDataSetChanged.
 */
public class GoodsGridAdapter extends BaseAdapter {

    Context context;
    List<CreditMallGoods> items;

    /**
     * Static, so the value is shared by every adapter instance; it starts at 0.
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
        // Ids are positions, so they are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A holder is created only when a fresh row is inflated. Recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            GoodsViewHolder holder = new GoodsViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.item_credit_mall_goods, parent, false);
            holder.bindViews(convertView);
            convertView.setTag(holder);
        }
        GoodsViewHolder holder = ((GoodsViewHolder) convertView.getTag());
        holder.refresh();
        holder.bind(position);
        return convertView;
    }

}
