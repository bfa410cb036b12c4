/*
 * Supplies rows for a city wheel from the data held by RootAdapter, showing each CityInfo's
 * areaName in a reused text view.
 */
package com.valbenex.superbaby.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.entity.CityInfo;
import com.valbenex.superbaby.mobile.root.RootAdapter;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.List;

/**
 * 城市滚轮列表适配
 */
public class WheelViewAdapter extends RootAdapter<CityInfo> {

	public WheelViewAdapter(Context context, List<CityInfo> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holde;
		if (convertView == null) {
			holde = new ViewHolder();
			// Uses the inflater that RootAdapter provides, and inflates only when no row is
			// offered for reuse.
			convertView = getInflater().inflate(R.layout.wheeliview_item, null);
			holde.name = (CustomFontTextView) convertView.findViewById(R.id.tv_company);
			convertView.setTag(holde);
		} else {
			holde = (ViewHolder) convertView.getTag();
		}

		CityInfo cityInfo = getData().get(position);
		// A null areaName leaves the text view as it is, which on a recycled row is the text bound
		// there before.
		if(cityInfo.areaName!=null){
			holde.name.setText(cityInfo.areaName);
		}
		return convertView;
	}

	class ViewHolder {
		CustomFontTextView  name;
	}
	
}
