/*
 * Fills child_rearing_item rows with nine text fields of a ChildRearingInfo, taking the data list
 * and the inflater from RootAdapter and reusing rows through a ViewHolder kept in the view's tag.
 */
package com.valbenex.superbaby.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.entity.ChildRearingInfo;
import com.valbenex.superbaby.mobile.root.RootAdapter;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.List;

public class ChildRearingAdapter extends RootAdapter<ChildRearingInfo> {

	public ChildRearingAdapter(Context context, List<ChildRearingInfo> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		List<ChildRearingInfo> data = getData();
		ChildRearingInfo info = data.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflating against parent with attachToRoot false keeps the root's layout parameters
			// and leaves it to the list to attach the row.
			convertView = getInflater().inflate(R.layout.child_rearing_item,
					parent, false);
			viewHolder.tvChlidTitle = (CustomFontTextView) convertView.findViewById(R.id.tv_child_title);
			viewHolder.tvChildPice = (CustomFontTextView)convertView.findViewById(R.id.tv_child_price);
			viewHolder.tvChildTime = (CustomFontTextView) convertView.findViewById(R.id.tv_child_time);
			viewHolder.tvChildCount = (CustomFontTextView) convertView.findViewById(R.id.tv_child_count);
			viewHolder.tvChildSurplus = (CustomFontTextView) convertView.findViewById(R.id.tv_child_surplus);
			viewHolder.tvChildCollect = (CustomFontTextView) convertView.findViewById(R.id.tv_child_collect_count);
			viewHolder.tvBuyCount = (CustomFontTextView) convertView.findViewById(R.id.tv_child_buy_count);
			viewHolder.tvRealPrice = (CustomFontTextView)convertView.findViewById(R.id.tv_child_real_price);
			viewHolder.tvSTime = (CustomFontTextView)convertView.findViewById(R.id.tv_child_sTime);
			// Storing the holder in the tag lets recycled rows skip the findViewById lookups in
			// the else branch.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// All nine fields are set on every call, so a recycled row keeps no text from the item it
		// showed before.
		viewHolder.tvChlidTitle.setText(info.title);
		viewHolder.tvChildPice.setText(info.price);
		viewHolder.tvRealPrice.setText(info.realPrice);
		viewHolder.tvChildTime.setText(info.time);
		viewHolder.tvSTime.setText(info.dTime);
		viewHolder.tvChildCount.setText(info.count);
		viewHolder.tvChildSurplus.setText(info.surplus);
		viewHolder.tvChildCollect.setText(info.collectCount);
		viewHolder.tvBuyCount.setText(info.buyCount);
		return convertView;
	}

	/**
	 * Caches the nine views of one row: the title, the two prices, the two times and the four
	 * counts.
	 */
	class ViewHolder {
		CustomFontTextView tvChlidTitle,tvChildPice,tvChildTime,tvChildCount,tvChildSurplus,tvChildCollect,tvBuyCount,tvRealPrice, tvSTime;
	}

}
