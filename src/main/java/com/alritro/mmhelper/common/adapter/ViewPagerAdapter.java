/*
 * Pages a ViewPager over views that already exist in a list. instantiateItem adds the view at a
 * position to the pager and returns that view as its key. isViewFromObject then matches keys by
 * identity, and destroyItem removes the same view. A view can be shown only once at a time, since
 * it has a single parent.
 */
package com.alritro.mmhelper.common.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager滑动页面适配器
 */
public class ViewPagerAdapter extends PagerAdapter {
    
    private List<View> views;
    
    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }
    
    @Override
    public int getCount() {
        return views.size();
    }
    
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key is the view itself, as returned by instantiateItem, so identity is the right
        // test.
        return view == object;
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ((ViewPager) container).addView(views.get(position));
        return views.get(position);
    }
}
