package com.alritro.mmhelper.common.util;

import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

/** The empty-list view of a screen: its picture and text, shown by the list while it has no items. */
public class EmptyListUtil {
    private final View emptyView;

    public EmptyListUtil(Window window, int emptyViewId) {
        this(window.findViewById(emptyViewId));
    }

    public EmptyListUtil(View emptyView) {
        this.emptyView = emptyView;
    }

    public void setImage(int imageViewId, int resId) {
        ((ImageView) emptyView.findViewById(imageViewId)).setImageResource(resId);
    }

    public void setText(int textViewId, int stringId) {
        ((TextView) emptyView.findViewById(textViewId)).setText(stringId);
    }

    public void bindEmptyView(AbsListView listView) {
        listView.setEmptyView(emptyView);
    }
}
