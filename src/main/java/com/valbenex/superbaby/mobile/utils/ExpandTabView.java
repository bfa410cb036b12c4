/*
 * Builds a row of tabs from parallel lists of tab TextViews and panel views; tab i opens panel i.
 * mSelected holds the open index or -1. A tab tap closes its own open panel, or opens its panel
 * after closing any other. Each opening wraps the panel in a new PopupWindow half the screen high,
 * shown under the row. Panels that implement ViewBaseAction get show() on each opening and hide()
 * on each close.
 */
package com.valbenex.superbaby.mobile.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A row of filter tabs: a tap on a tab drops its panel down under the row (a second tap, or
 * onPressBack, closes it); setTitle shows the choice made on a tab.
 */
public class ExpandTabView extends LinearLayout {

	private final ArrayList<TextView> mTabs = new ArrayList<TextView>();
	private final ArrayList<View> mViews = new ArrayList<View>();
	private PopupWindow mPopup;
	/**
	 * -1 means no panel is open; otherwise it indexes both mTabs and mViews.
	 */
	private int mSelected = -1;

	public ExpandTabView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setValue(ArrayList<String> textArray, ArrayList<View> viewArray) {
		removeAllViews();
		mTabs.clear();
		mViews.clear();
		// viewArray may be shorter than textArray; a tab without a panel opens nothing and only
		// closes the open one.
		mViews.addAll(viewArray);
		for (int i = 0; i < textArray.size(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(textArray.get(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(0, 20, 0, 20);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is captured per tab, so each listener compares against its own
					// index.
					if (mSelected == position) {
						onPressBack();
					} else {
						open(position);
					}
				}
			});
			mTabs.add(tab);
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	public void setTitle(String title, int position) {
		// Out-of-range positions are ignored here; getTitle returns "" for them.
		if (position >= 0 && position < mTabs.size()) {
			mTabs.get(position).setText(title);
		}
	}

	public String getTitle(int position) {
		if (position >= 0 && position < mTabs.size()) {
			return mTabs.get(position).getText().toString();
		}
		return "";
	}

	/** Closes the open panel; false when none was open. */
	public boolean onPressBack() {
		if (mSelected < 0) {
			return false;
		}
		// The panel is fetched before mSelected is reset, because the index is gone afterwards.
		View view = mViews.get(mSelected);
		mTabs.get(mSelected).setSelected(false);
		mSelected = -1;
		if (mPopup != null && mPopup.isShowing()) {
			mPopup.dismiss();
		}
		if (view instanceof ViewBaseAction) {
			((ViewBaseAction) view).hide();
		}
		return true;
	}

	private void open(int position) {
		// Closing first keeps at most one panel open.
		onPressBack();
		if (position >= mViews.size()) {
			return;
		}
		View view = mViews.get(position);
		// A view can have only one parent, so the panel is detached from its previous container
		// before the new popup takes it.
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		// Half the screen height, e.g. 960 px on a 1920 px screen.
		mPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().heightPixels / 2);
		mPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		mSelected = position;
		mTabs.get(position).setSelected(true);
		if (view instanceof ViewBaseAction) {
			((ViewBaseAction) view).show();
		}
		mPopup.showAsDropDown(this);
	}
}
