/*
 * Binds ActivityData records to area_activity_item rows that show a name, the descp text and an
 * image. Recycled rows are reused through a holder stored as the view tag.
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

public class AreaActivityAdapter extends RootAdapter<ActivityData> {

	public AreaActivityAdapter(Context context,
			List<ActivityData> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		List<ActivityData> data = getData();
		ActivityData info = data.get(position);//活动数据

		ViewHolder viewHolder ;
		if(convertView == null) {
			viewHolder = new ViewHolder();
			// Inflating with the parent and false applies the parent's layout parameters to the
			// row without attaching it, leaving that to the list view.
			convertView = getInflater().
					inflate(R.layout.area_activity_item, parent, false);

			viewHolder.tvAreaName = (CustomFontTextView) convertView.findViewById(R.id.tv_area_name);
			viewHolder.tvActivityTime = (CustomFontTextView) convertView.findViewById(R.id.tv_activity_times);
			viewHolder.ivAdvertise = (ImageView) convertView.findViewById(R.id.iv_vertise);

			convertView.setTag(viewHolder);

		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// recommendname fills the area name view and descp fills the time view. All three views
		// are set on every call, so a recycled row shows the current record.
		viewHolder.tvAreaName.setText(info.recommendname);
		viewHolder.tvActivityTime.setText(info.descp);
		BitmapUtil.getIntance(getContext()).display(viewHolder.ivAdvertise, info.viewpic);

		return convertView;
	}


	class ViewHolder {
		CustomFontTextView tvAreaName;
		CustomFontTextView tvActivityTime;
		ImageView ivAdvertise;
	}
}
