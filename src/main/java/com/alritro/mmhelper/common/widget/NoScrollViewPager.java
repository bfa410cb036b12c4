/*
 * A ViewPager whose swipe paging can be switched off. While noScroll is set, both touch hooks
 * return false, so drags neither turn pages nor get taken from child views. setCurrentItem still
 * changes pages from code. The other overrides only pass through to ViewPager.
 */
package com.alritro.mmhelper.common.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不可滑动的ViewPager
 */
public class NoScrollViewPager extends ViewPager {
    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Defaults to false, so the pager swipes like a plain ViewPager until setNoScroll(true) is
     * called.
     */
    private boolean noScroll = false;

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
       if(noScroll)
           return false;
        else
           return super.onTouchEvent(ev);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(noScroll)
            return false;
        else
            return super.onInterceptTouchEvent(ev);
    }
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }
    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }
}
