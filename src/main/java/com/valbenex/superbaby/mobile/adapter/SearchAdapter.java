/*
 * Shows search results as rows from findserve_item. Each row has a title taken from the result's
 * contents.name and a picture loaded from its mainpic through BitmapUtil. Rows are recycled
 * through a ViewFSHolder stored as the view tag, so both child views are looked up only once per
 * inflated row.
 */
package com.valbenex.superbaby.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.entity.SearchLevel3;
import com.valbenex.superbaby.mobile.root.RootAdapter;
import com.valbenex.superbaby.mobile.utils.BitmapUtil;

import java.util.List;

public class SearchAdapter extends RootAdapter<SearchLevel3> {

    public SearchAdapter(Context context, List<SearchLevel3> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewFSHolder viewHolder;
        if(convertView==null){
            viewHolder=new ViewFSHolder();
            convertView= LayoutInflater.from(mContext).inflate(R.layout.findserve_item,null);
            viewHolder.ivHeadPic= (ImageView) convertView.findViewById(R.id.fs_iv_head);
            viewHolder.tvTitle= (TextView) convertView.findViewById(R.id.fs_tv_secondTitle);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewFSHolder) convertView.getTag();
        }
        // The title and picture are reset on every call, so a recycled row shows only the current
        // result.
        viewHolder.tvTitle.setText(getData().get(position).contents.name);
        BitmapUtil.getIntance(mContext).display(viewHolder.ivHeadPic,getData().get(position).mainpic);
        return convertView;
    }
    class ViewFSHolder {
        TextView tvTitle;
        ImageView ivHeadPic;
    }
}
