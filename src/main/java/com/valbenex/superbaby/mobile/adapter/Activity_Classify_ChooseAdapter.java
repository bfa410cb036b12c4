/*
 * Shows a list of plain strings, one per row of expandable_item_view, reusing recycled rows
 * through a holder stored as the view tag. A null list reports zero rows.
 */
package com.valbenex.superbaby.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.ArrayList;

public class Activity_Classify_ChooseAdapter extends BaseAdapter {
	ArrayList<String> marr;
	Context mContext;

	public Activity_Classify_ChooseAdapter(Context context, ArrayList<String> arrayList) {
		marr = arrayList;
		mContext = context;
	}

	@Override
	public int getCount() {
		return marr != null ? marr.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return marr.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the string's hashCode, so equal strings at different positions share an id.
		return marr.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hodler = null;
		if (convertView == null) {
			hodler = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.expandable_item_view, null);
			hodler.name = (CustomFontTextView) convertView.findViewById(R.id.expandable_name);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHolder) convertView.getTag();
		}
		// The text is set on every call because a recycled row still shows its previous string.
		hodler.name.setText(marr.get(position));

		return convertView;
	}

	class ViewHolder {
		CustomFontTextView name;
	}

}
