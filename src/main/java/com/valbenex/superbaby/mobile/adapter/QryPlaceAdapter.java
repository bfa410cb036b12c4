/*
 * Shows each CityInfo's areaName in a single text view from the wheeliview_item layout, with the
 * view cached in a holder tag so recycled rows skip the lookup.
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

public class QryPlaceAdapter extends RootAdapter<CityInfo> {

	public QryPlaceAdapter(Context context, List<CityInfo> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holde = null;
		if (convertView == null) {
			holde = new ViewHolder();
			convertView = getInflater()
					.inflate(R.layout.wheeliview_item, null);
			holde.name = (CustomFontTextView) convertView
					.findViewById(R.id.tv_company);
			convertView.setTag(holde);
		} else {
			holde = (ViewHolder) convertView.getTag();
		}
		CityInfo cityInfo = getData().get(position);
		// A null areaName leaves the text unchanged, so a recycled row keeps the name of the item
		// it showed before.
		if (cityInfo.areaName != null) {
			holde.name.setText(cityInfo.areaName);
		}
		return convertView;
	}

	class ViewHolder {
		CustomFontTextView name;
	}
}
