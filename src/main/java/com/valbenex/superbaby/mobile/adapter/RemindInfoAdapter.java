/*
 * Binds RemindInfo items to rows inflated from remind_info_item and shows each item's month, time
 * and title in three text views. getView fetches the item first. It inflates the row and caches
 * the child views in a ViewHolder tag only when no recycled row is passed in, and otherwise reuses
 * the tag.
 */
package com.valbenex.superbaby.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.entity.RemindInfo;
import com.valbenex.superbaby.mobile.root.RootAdapter;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.List;

public class RemindInfoAdapter extends RootAdapter<RemindInfo> {

    public RemindInfoAdapter(Context context, List<RemindInfo> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        List<RemindInfo> data=getData();
        RemindInfo remindInfo=data.get(position);
        if(convertView==null){
            viewHolder=new ViewHolder();
            // getInflater() comes from RootAdapter, unlike the other adapters here, which build a
            // LayoutInflater from mContext.
            convertView=getInflater().inflate(R.layout.remind_info_item,null);
            viewHolder.iv_headPic= (ImageView) convertView.findViewById(R.id.iv_remind_pic);
            viewHolder.remindMonth= (CustomFontTextView) convertView.findViewById(R.id.tv_remind_month);
            viewHolder.remindTime= (CustomFontTextView) convertView.findViewById(R.id.tv_remind_time);
            viewHolder.remindTitle= (CustomFontTextView) convertView.findViewById(R.id.tv_remind_title);
            convertView.setTag(viewHolder);
        }else{

            viewHolder= (ViewHolder) convertView.getTag();
        }
        // All three texts are overwritten on every call, so a recycled row never keeps values from
        // the item it showed before.
        viewHolder.remindMonth.setText(remindInfo.month);
        viewHolder.remindTime.setText(remindInfo.time);
        viewHolder.remindTitle.setText(remindInfo.title);
        return convertView;
    }

    private class ViewHolder {
        ImageView iv_headPic;
        CustomFontTextView remindMonth,remindTime,remindTitle;
    }
}
