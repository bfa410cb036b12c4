/*
 * Each layout pass rebuilds every adapter item in one row, shifted left by a scroll offset. A drag
 * changes the offset through scrollTo, which clamps it and asks for another layout. A change in
 * the adapter's data also asks for a relayout.
 */
package com.alritro.mmhelper.common.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/** A list laid out left to right; dragging scrolls it and a tap clicks the item under it. */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * The number of content pixels scrolled past the left edge. scrollTo keeps it between 0 and
     * contentWidth minus the view width.
     */
    private int offset;
    /**
     * The total width of all items, measured in the last layout. It is 0 until the first layout,
     * so scrolling stays at 0 until then.
     */
    private int contentWidth;
    private final GestureDetector gestures;
    /**
     * Any data change asks for a layout, and the layout rebuilds all children from the adapter.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes the detector receive the rest of the gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dx is the distance since the previous scroll event and is positive when the
                // finger moves left, so the content follows the finger.
                scrollTo(offset + (int) dx);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // onLayout adds one child for each item in adapter order, so child i is item i.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // A new adapter always starts scrolled to the beginning.
        offset = 0;
        requestLayout();
    }

    /** The adapter's count: AdapterView's own count is set only by its framework subclasses. */
    @Override
    public int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /** Scrolls so that the content starts x pixels to the left of the view (0 is the start). */
    public void scrollTo(int x) {
        // Example: content 1000 px wide in a 400 px view allows offsets from 0 to 600.
        // scrollTo(750) gives 600, scrollTo(-20) gives 0, and content narrower than the view
        // always gives 0.
        offset = Math.max(0, Math.min(x, Math.max(0, contentWidth - getWidth())));
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every layout throws away all children and asks the adapter for fresh views with no
        // convertView.
        removeAllViewsInLayout();
        if (adapter == null) {
            return;
        }
        // The first item starts offset pixels left of the view. Items outside the visible part are
        // still added and laid out.
        int x = -offset;
        int height = bottom - top;
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, params, true);
            // An unspecified width lets each item take its natural width. Its height is capped at
            // the height of this view.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // x ends at the total width minus the offset, so adding the offset back gives the full
        // content width that scrollTo clamps against.
        contentWidth = x + offset;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector gets the event first, and only events it does not consume go on to the
        // default handling.
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
