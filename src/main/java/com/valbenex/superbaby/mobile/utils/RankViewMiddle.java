/*
 * Builds a single-list panel from the shared view_region layout, hiding its level-one group and
 * its second list, and fills the remaining list with three fixed order labels through a
 * TextAdapter. The first label starts selected without asking for a redraw. A tap passes the
 * tapped label to the listener set with setOnSelectListener. hide and show do nothing.
 */
package com.valbenex.superbaby.mobile.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.adapter.TextAdapter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Sort order panel: 默认排序, 按销量, 按评论; a tap gives the order's text to the OnSelectListener.
 */
public class RankViewMiddle extends LinearLayout implements ViewBaseAction {

	public interface OnSelectListener {
		void getValue(String showText);
	}

	/**
	 * The listener receives the label text itself, so callers tell the orders apart by this text;
	 * renaming or reordering entries changes what they get.
	 */
	private final ArrayList<String> items = new ArrayList<String>(Arrays.asList("默认排序", "按销量", "按评论"));
	private OnSelectListener mOnSelectListener;

	public RankViewMiddle(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.view_region, this, true);
		findViewById(R.id.rg_level1).setVisibility(View.GONE);
		findViewById(R.id.listView2).setVisibility(View.GONE);
		TextAdapter adapter = new TextAdapter(context, items, R.drawable.choose_item_selected, R.drawable.choose_eara_item_selector);
		adapter.setTextSize(17.0F);
		adapter.setSelectedPositionNoNotify(0);
		adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Taps made before a listener is set are dropped quietly.
				if (mOnSelectListener != null) {
					mOnSelectListener.getValue(items.get(position));
				}
			}
		});
		((ListView) findViewById(R.id.listView)).setAdapter(adapter);
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	@Override
	public void hide() {
	}

	@Override
	public void show() {
	}
}
