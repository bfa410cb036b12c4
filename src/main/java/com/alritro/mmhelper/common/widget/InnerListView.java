/*
 * A ListView for nesting in a ScrollView that measures tall enough to show every row instead of
 * scrolling on its own.
 */
package com.alritro.mmhelper.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可嵌套在ScrollView中的ListView：
 * <p/>
 * 重写onMeasure()方法，使列表按全部内容的高度展开
 */
public class InnerListView
        extends ListView {

    public InnerListView(Context context) {
        super(context);
    }

    public InnerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 重写该方法，达到使ListView适应ScrollView的效果
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits, so shifting by two gives the largest
        // size that still fits. AT_MOST with that size lets the list grow to the sum of its row
        // heights.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
