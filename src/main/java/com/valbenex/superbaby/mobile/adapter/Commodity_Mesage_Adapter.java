package com.valbenex.superbaby.mobile.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * The goods reviews, one row each showing its "name".
 */
public class Commodity_Mesage_Adapter extends SimpleAdapter {

	public Commodity_Mesage_Adapter(Context context, List<Map<String, String>> list) {
		super(context, list, android.R.layout.simple_list_item_1, new String[] { "name" }, new int[] { android.R.id.text1 });
	}
}
