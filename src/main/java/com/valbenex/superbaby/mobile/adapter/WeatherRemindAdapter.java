/*
 * Shows WeatherRemindLevel3 items in the platform's two-line layout, with the title on the first
 * line and the time with the content on the second, reusing recycled rows.
 */
package com.valbenex.superbaby.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valbenex.superbaby.mobile.entity.WeatherRemindLevel3;

import java.util.List;

/**
 * The reminders: title, then time and text.
 */
public class WeatherRemindAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<WeatherRemindLevel3> mList;

	public WeatherRemindAdapter(Context context, List<WeatherRemindLevel3> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		// With creatime T and content C, the second line reads "T  C"; a null content leaves "T
		// ", and a null creatime shows the content alone.
		WeatherRemindLevel3 remind = mList.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(remind.title);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(
				remind.creatime == null ? remind.conent : remind.creatime + "  " + (remind.conent == null ? "" : remind.conent));
		return convertView;
	}
}
