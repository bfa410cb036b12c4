/*
 * Measures the first item of each row and adds the grid's vertical spacing per row. It sets the
 * sum as the grid's layout height. It should run after the adapter and column count are in place.
 */
package com.valbenex.superbaby.mobile.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * Sets a GridView's height to the sum of its rows, so that it shows whole inside a list.
 */
public class GridHeight {

	public static void setGridViewHeightBasedOnChildren(GridView gridView) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null) {
			return;
		}
		// getNumColumns can be below one (auto-fit, or before layout), which max treats as one
		// column; 7 items in 3 columns step i through 0, 3 and 6, three rows.
		int columns = Math.max(1, gridView.getNumColumns());
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i += columns) {
			View item = adapter.getView(i, null, gridView);
			item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			// Spacing is added for every row, the last included: 3 rows of 100 px with 10 px
			// spacing give 330.
			height += item.getMeasuredHeight() + gridView.getVerticalSpacing();
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
		}
		params.height = height;
		gridView.setLayoutParams(params);
	}
}
