/*
 * Binds each ExpertInfo to a row showing the expert's picture, title, description, name and a
 * formatted date, reusing a cached holder for recycled views.
 */
package com.valbenex.superbaby.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.entity.ExpertInfo;
import com.valbenex.superbaby.mobile.root.RootAdapter;
import com.valbenex.superbaby.mobile.utils.BitmapUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.List;

/**
 * 专家介绍适配器
 */
public class ExpertInfoAdapter extends RootAdapter<ExpertInfo> {
	
	public ExpertInfoAdapter(Context context, List<ExpertInfo> data) {
		super(context, data);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		List<ExpertInfo> data=getData();
		ExpertInfo info=data.get(position);
		ViewHolder viewHolder;
		
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=getInflater().inflate(R.layout.export_item_layout, null);
			viewHolder.iv_headPic=(ImageView) convertView.findViewById(R.id.iv_export);
			viewHolder.expertTitle=(CustomFontTextView) convertView.findViewById(R.id.tv_expert_title);
			viewHolder.expertName=(CustomFontTextView) convertView.findViewById(R.id.tv_expert_name);
			viewHolder.expertDesc=(CustomFontTextView) convertView.findViewById(R.id.tv_expert_desc);
			viewHolder.time=(CustomFontTextView) convertView.findViewById(R.id.tv_expert_time);
			
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		
		// Each null field still writes a placeholder, so a recycled row never keeps the previous
		// expert's value.
		if (info.viewpicView!=null) {
			BitmapUtil.getIntance(getContext()).display(viewHolder.iv_headPic, info.viewpicView);
		}else {
			BitmapUtil.getIntance(getContext()).display(viewHolder.iv_headPic, " ");
		}
		if (info.title!=null) {
			viewHolder.expertTitle.setText(info.title);
		}else {
			viewHolder.expertTitle.setText(" ");
		}
		if (info.descp!=null) {
			viewHolder.expertDesc.setText(info.descp);
		}else {
			viewHolder.expertDesc.setText(" ");
		}
		if (info.name!=null) {
			viewHolder.expertName.setText("本期专家      "+info.name);
		}else{
			viewHolder.expertName.setText(" ");
		}
		// Takes the text before the first space and splits it on "-", so "Y-M-D hh:mm" becomes
		// "Y年M月D日". A date with fewer than three dash-separated parts makes the indexing throw.
		if (info.creatime!=null) {
			String time=info.creatime.split(" ")[0];		
			viewHolder.time.setText(time.split("-")[0]+"年"+time.split("-")[1]+"月"+time.split("-")[2]+"日");
		}else {
			viewHolder.time.setText("");
		}
		
		return convertView;
	}
	
	private  class ViewHolder{
		ImageView iv_headPic;
		CustomFontTextView expertTitle;
		CustomFontTextView expertName;
		CustomFontTextView expertDesc;
		CustomFontTextView time;
		
	}
}
