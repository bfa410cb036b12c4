/*
 * Binds ActivityData records to rows of the activity_item layout. getView reuses recycled rows
 * through a ViewHolder stored as the view tag, then fills the image, description, distance,
 * original price, fee, popularity and title from the record at the given position.
 */
package com.valbenex.superbaby.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.entity.ActivityData;
import com.valbenex.superbaby.mobile.root.RootAdapter;
import com.valbenex.superbaby.mobile.utils.BitmapUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.List;

public class ActivityAdapter extends RootAdapter<ActivityData> {

	public ActivityAdapter(Context context, List<ActivityData> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		List<ActivityData> data = getData();
		ActivityData info = data.get(position);//活动数据
		ViewHolder viewHolder;
		if(convertView == null) {
			viewHolder = new ViewHolder();
			convertView = getInflater().inflate(R.layout.activity_item, null);
			viewHolder.iv_headPic = (ImageView) convertView.
					findViewById(R.id.iv_activity);
			viewHolder.tvActivityContent = (CustomFontTextView) convertView.
					findViewById(R.id.tv_activityContent);
			viewHolder.tvDistance = (CustomFontTextView) convertView.
					findViewById(R.id.tv_distance);
			viewHolder.tvFee = (CustomFontTextView) convertView.
					findViewById(R.id.tv_fee);
			viewHolder.activityPrice = (CustomFontTextView) convertView.
					findViewById(R.id.tv_activity_money);
			viewHolder.activitySale = (CustomFontTextView) convertView.
					findViewById(R.id.tv_activity_sale);
			viewHolder.activityTitle = (CustomFontTextView) convertView.
					findViewById(R.id.tv_activity_title);
			viewHolder.viewLine = convertView.findViewById(R.id.view_line);
			// The holder is stored as the tag so the else branch can recover it without repeating
			// the findViewById lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		//活动图片
		BitmapUtil.getIntance(getContext()).display(viewHolder.iv_headPic, info.viewpic);
		//活动介绍
		viewHolder.tvActivityContent.setText(info.descp);
		//距离
		if(info.distance!=null&&info.distance.length()>0){
			// distance is read as metres and shown in km, e.g. "2500" gives 2.5 + "km" = "2.5km";
			// it must parse as a float or Float.valueOf throws. Null or empty clears the text,
			// since a recycled row still holds the previous record's value.
			viewHolder.tvDistance.setText(Float.valueOf(info.distance)/1000+"km");
		} else {
			viewHolder.tvDistance.setText("");
		}
		//原价
		if(info.cprice!=null) {
			viewHolder.activityPrice.setText("￥" + info.cprice);
			// viewLine shows only when there is an original price; INVISIBLE hides it but keeps
			// its layout space.
			viewHolder.viewLine.setVisibility(View.VISIBLE);
		} else {
			viewHolder.activityPrice.setText("");
			viewHolder.viewLine.setVisibility(View.INVISIBLE);
		}
		if(info.price!=null){
			//费用 如果费用为0显示免费 否者显示钱数
			if(Float.valueOf(info.price) == 0 ||Float.valueOf(info.price)<0.0f){
				viewHolder.tvFee.setText("免费");
			} else {
				viewHolder.tvFee.setText("￥"+info.price);
			}
		} else {
			viewHolder.tvFee.setText("");
		}
		//热度
		viewHolder.activitySale.setText("热度:" + info.vnum);
		viewHolder.activityTitle.setText(info.recommendname);

		return convertView;
	}

	/**
	 * Caches the row's child views so the lookups happen once per inflated row.
	 */
	private class ViewHolder {
		CustomFontTextView activitySale;
		CustomFontTextView activityPrice;
		CustomFontTextView activityTitle;
		ImageView iv_headPic;
		CustomFontTextView tvActivityContent;
		CustomFontTextView tvDistance;
		CustomFontTextView tvFee;//费用
		View viewLine;
	}
}
