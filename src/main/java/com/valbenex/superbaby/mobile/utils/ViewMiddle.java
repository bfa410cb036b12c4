/*
 * Two-level chooser over a ServiceResult. The left list holds each data entry's name, and the
 * right list holds the node names of the entry at index level1. Tapping a left row sets level1,
 * refills childrenItem in place and resets the right selection. Tapping a right row hands that
 * node's name and code to the listener. Both adapters hold the very lists this view fills, so the
 * lists must be refilled, never replaced.
 */
package com.valbenex.superbaby.mobile.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.adapter.TextAdapter;
import com.valbenex.superbaby.mobile.entity.ServiceResult;

import java.util.ArrayList;

/**
 * Service category panel: the categories on the left, the chosen one's kinds on the right; a tap on
 * a kind gives its name and code to the OnSelectListener.
 */
public class ViewMiddle extends LinearLayout implements ViewBaseAction {

	public interface OnSelectListener {
		void getValue(String showText, String code);
	}

	/**
	 * Kept so that codes can be looked up by level1 and position when a tap happens.
	 */
	private final ServiceResult mResult;
	private final ArrayList<String> groups = new ArrayList<String>();
	private final ArrayList<String> childrenItem = new ArrayList<String>();
	private int level1 = 0;
	private OnSelectListener mOnSelectListener;

	public ViewMiddle(Context context, ServiceResult result) {
		super(context);
		mResult = result;
		LayoutInflater.from(context).inflate(R.layout.view_region, this, true);
		findViewById(R.id.rg_level1).setVisibility(View.GONE);
		ListView regionListView = (ListView) findViewById(R.id.listView);
		ListView plateListView = (ListView) findViewById(R.id.listView2);
		// With null data both lists stay empty and the panel still builds.
		if (result.data != null) {
			for (int i = 0; i < result.data.size(); i++) {
				groups.add(result.data.get(i).name);
			}
		}
		final TextAdapter plateAdapter = new TextAdapter(context, childrenItem, R.drawable.choose_item_right,
				R.drawable.choose_plate_item_selector);
		TextAdapter earaAdapter = new TextAdapter(context, groups, R.drawable.choose_item_selected,
				R.drawable.choose_eara_item_selector);
		earaAdapter.setTextSize(17.0F);
		earaAdapter.setSelectedPositionNoNotify(0);
		earaAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				level1 = position;
				fillChildren();
				// Done after refilling, so the right list's selection no longer points into the
				// previous group's rows.
				plateAdapter.setSelectedPosition(-1);
			}
		});
		plateAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				if (mOnSelectListener != null) {
					// childrenItem was filled from the same group's nodes in order, so position
					// indexes both the shown name and its code.
					mOnSelectListener.getValue(childrenItem.get(position), mResult.data.get(level1).nodes.get(position).code);
				}
			}
		});
		// Fills the right list for group 0 before the adapters are attached, matching the left
		// list's preselected first row.
		fillChildren();
		regionListView.setAdapter(earaAdapter);
		plateListView.setAdapter(plateAdapter);
	}

	private void fillChildren() {
		childrenItem.clear();
		// The size check covers empty or null data: with no groups, level1 is 0 and data is never
		// indexed.
		if (level1 < groups.size() && mResult.data.get(level1).nodes != null) {
			for (int i = 0; i < mResult.data.get(level1).nodes.size(); i++) {
				childrenItem.add(mResult.data.get(level1).nodes.get(i).name);
			}
		}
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
