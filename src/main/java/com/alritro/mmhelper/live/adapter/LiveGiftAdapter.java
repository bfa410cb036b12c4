/*
 * Fills one page of the gift grid. Each page shows eight cells, and a cell's position is turned
 * into an index into the full gift list built by GiftUtil. That index is stored as a tag on the
 * clickable layout, so one click listener shared by all cells can tell which gift was tapped.
 */
package com.alritro.mmhelper.live.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseApplication;
import com.alritro.mmhelper.common.model.GiftInfo;
import com.alritro.mmhelper.live.util.GiftUtil;

public class LiveGiftAdapter extends BaseAdapter {

    private int pageIndex;
    private View.OnClickListener clickListener;

    public LiveGiftAdapter(int pageIndex,View.OnClickListener clickListener) {
        this.pageIndex = pageIndex;
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        // The full list has 16 entries, so this gives 8 cells per page, matching the stride of 8
        // used in getView.
        return GiftUtil.getGiftList().size()/2;
    }

    @Override
    public GiftInfo getItem(int position) {
        return GiftUtil.getGiftList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Page 1, cell 3 gives 1*8 + 3 = 11, the twelfth gift of the full list.
        int index = pageIndex*8 + position;
        GiftHolder holder = null;
        if(convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_gift_more_item, null);
            holder = new GiftHolder();
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.ll);
            holder.imageView = (ImageView) convertView.findViewById(R.id.gift_image);
            holder.nameView = (TextView) convertView.findViewById(R.id.gift_name);
            holder.priceView = (TextView) convertView.findViewById(R.id.gift_price);
            convertView.setTag(holder);
        } else {
            holder = (GiftHolder) convertView.getTag();
        }
        // The tag is rewritten on every bind because recycled cells keep the index of whatever
        // gift they showed before.
        holder.itemLayout.setTag(index);
        holder.itemLayout.setOnClickListener(clickListener);
        // getGiftList builds a fresh list on each call, so it is called once here and the entry is
        // reused below.
        GiftInfo info = GiftUtil.getGiftList().get(index);
        holder.imageView.setBackgroundResource(info.getImgId());
        String name = info.getGiftName();
        holder.nameView.setText(name);
        // The price text is the count followed by the unit string, for example 300 followed by the
        // live_acer text.
        holder.priceView.setText(info.getAcerCount() + BaseApplication.globalContext.getString(R.string.live_acer));
        return convertView;
    }

    static final class GiftHolder {
        RelativeLayout itemLayout;
        ImageView imageView;
        TextView nameView;
        TextView priceView;
    }
}
