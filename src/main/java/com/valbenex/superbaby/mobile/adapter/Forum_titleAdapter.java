/*
 * Shows each string of the given list as one row of the platform's simple one-line list layout, in
 * list order.
 */
package com.valbenex.superbaby.mobile.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The category names, one row each.
 */
public class Forum_titleAdapter extends ArrayAdapter<String> {

	public Forum_titleAdapter(Context context, List<String> titles) {
		super(context, android.R.layout.simple_list_item_1, titles);
	}
}
