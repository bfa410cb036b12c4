/*
 * Builds tabs from an array of titles. Each tab is a centred text view with weight 1, so all tabs
 * share the width equally. A tap recolours every tab first and then calls the listener with the
 * tab's index.
 */
package com.alritro.mmhelper.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A row of tabs of equal width; the selected one is coloured, and a tap selects it and tells the listener. */
public class mTabWidget extends LinearLayout {
    /**
     * ARGB colour of the selected tab's text. All other tabs use dark gray.
     */
    private static final int SELECTED_COLOR = 0xFFE94E77;
    private OnTabClickListener listener;

    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    public mTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addTabs(String[] titles) {
        // Earlier tabs are removed, so calling addTabs again replaces the whole row.
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            // Captured once per tab, so each click reports that tab's own position.
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 20, 0, 20);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectIndex(index);
                    if (listener != null) {
                        listener.onTabClick(index);
                    }
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the row.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // The first tab starts selected without calling the listener. An empty array leaves
        // nothing selected.
        setSelectIndex(0);
    }

    /**
     * An index outside the range leaves every tab dark gray.
     */
    public void setSelectIndex(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == index ? SELECTED_COLOR : Color.DKGRAY);
        }
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }
}
