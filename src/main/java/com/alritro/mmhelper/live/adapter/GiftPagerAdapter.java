/*
 * Supplies a ViewPager with a fixed list of prebuilt page views: each page is added when
 * instantiated, removed when destroyed, and matched to its key object by identity.
 */
package com.alritro.mmhelper.live.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class GiftPagerAdapter extends PagerAdapter {
	
	private List<View> views;
	private ViewPager mViewpager;

	public GiftPagerAdapter(List<View> views, ViewPager viewpager) {
		super();
		this.views = views;
		this.mViewpager = viewpager;
	}
	

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		
		// Removes from the pager given at construction, not from the container argument, so both
		// must refer to the same pager.
		mViewpager.removeView((View) object);
	}

	@Override
	public Object instantiateItem(View container, int position) {

		((ViewPager) container).addView(views.get(position), new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		// The page view itself is the key object, which is why isViewFromObject can compare with
		// ==.
		return views.get(position);
	}

}
