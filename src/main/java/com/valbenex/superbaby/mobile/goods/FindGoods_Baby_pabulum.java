/*
 * Shows a swipeable set of tabbed pages, one per third-level category passed to getInstance, each
 * page a Fragment_BabyPabulum_Milk listing that category's nodes. getInstance stores the list in
 * the argument bundle, setView reads it back, and initDatas turns each entry's name into a tab
 * title before wiring the ViewPager, its adapter and the tab strip. The adapter shares two lists:
 * the titles give the page count and labels, and the category list gives each page's content, so
 * the two must stay in step.
 */
package com.valbenex.superbaby.mobile.goods;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.entity.SeekGoodLevel3;
import com.valbenex.superbaby.mobile.root.RootFragment;
import com.valbenex.superbaby.mobile.utils.PagerSlidingTabStrip;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 婴儿奶粉
 * 
 */
public class FindGoods_Baby_pabulum extends RootFragment {
	private boolean hadIntercept;
	@ViewInject(R.id.vPager)
	private ViewPager vp_pager;
	private DisplayMetrics dm;
	@ViewInject(R.id.tabs)
	private PagerSlidingTabStrip pt_tabs;
	ArrayList<String> level3_title = new ArrayList<String>();
	private ArrayList<SeekGoodLevel3> arr = new ArrayList<SeekGoodLevel3>();

	public static FindGoods_Baby_pabulum getInstance(ArrayList<SeekGoodLevel3> arr) {
		FindGoods_Baby_pabulum findgoods_adult_fruit = new FindGoods_Baby_pabulum();
		findgoods_adult_fruit.arr=arr;
		Bundle arguments = new Bundle();
		arguments.putSerializable("arr", arr);
		findgoods_adult_fruit.setArguments(arguments);
		return findgoods_adult_fruit;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setView() {
		setContentView(R.layout.baby_pabulum_view);
		// Read from the arguments, which the system keeps when it rebuilds this page.
		arr = (ArrayList<SeekGoodLevel3>) getArguments().getSerializable("arr");
	}

	@Override
	public void initDatas() {
		// Clearing first keeps a repeated initDatas from appending the same names again, which
		// would inflate the page count.
		if (level3_title.size() > 0) {
			level3_title.clear();
		}
		// If arr is null or empty no titles are added and the pager shows zero pages; any
		// exception while reading names is printed and leaves only the titles gathered so far.
		try {
			if (arr!=null&&arr.size() > 0) {
				for (int i = 0; i < arr.size(); i++) {
					level3_title.add(arr.get(i).name);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The display metrics must be set here because setTabsValue converts its dp and sp sizes
		// with them; for example a 4 dp indicator at density 2.0 becomes 8 pixels.
		dm = getResources().getDisplayMetrics();
		// The child fragment manager makes the page fragments owned by this fragment rather than
		// by the hosting activity.
		vp_pager.setAdapter(new MyPagerAdapter(getChildFragmentManager())); // 绑定适配器
		pt_tabs.setViewPager(vp_pager,"0");
		setTabsValue();
	}

	@Override
	public void OnHttpTaskComplete(String json, int whichOne) {
	}

	@Override
	public void OnHttpNetWork(String json) {
	}

	@Override
	public void OnHttpFailure(String json) {
	}

	/**
	 * 设置默认的 PagerSlidingTabStrip显示样式
	 */
	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
		pt_tabs.setShouldExpand(true);
		// 设置Tab的分割线是透明的
		pt_tabs.setDividerColor(Color.TRANSPARENT);
		// 设置Tab底部线的高度
		pt_tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		// 设置Tab Indicator的高度
		pt_tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, dm));
		// 设置Tab标题文字的大小
		pt_tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));
		// 设置Tab Indicator的颜色
		pt_tabs.setIndicatorColor(Color.parseColor("#D2D2D2"));
	}

	/**
	 * 描述：定义Fragment的FragmentPagerAdapter适配器类
	 * 
	 */
	class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return level3_title.get(position);
		}

		@Override
		public int getCount() {
			return level3_title.size();
		}

		/**
		 * Position indexes arr directly, so page i shows the nodes of the category whose name is
		 * title i.
		 */
		@Override
		public Fragment getItem(int position) {
			return Fragment_BabyPabulum_Milk.getInstance(arr.get(position).nodes);
		}
	}

	/**
	 * After detaching, the support Fragment's private child fragment manager field is set to null
	 * by reflection; a missing field or refused access is rethrown as a RuntimeException rather
	 * than ignored.
	 */
	@Override
	public void onDetach() {
		super.onDetach();

		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
