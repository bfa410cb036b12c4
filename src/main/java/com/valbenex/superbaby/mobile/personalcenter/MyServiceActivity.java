/*
 * Hosts two pages in a ViewPager, collected services and activities, under a PagerSlidingTabStrip
 * styled in setTabsValue. setView loads the layout, redirects to login when no member is stored,
 * and captures the display metrics. initDatas then attaches the pager adapter and styles the tabs
 * using those metrics, so setView must run first. The HTTP callbacks are empty because each page
 * fragment makes its own requests.
 */
package com.valbenex.superbaby.mobile.personalcenter;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.valbenex.superbaby.mobile.homepage.SearchContntActivity;
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.root.RootFragment;
import com.valbenex.superbaby.mobile.utils.IntentUtil;
import com.valbenex.superbaby.mobile.utils.PagerSlidingTabStrip;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

/**
 * 我的服务
 */
public class MyServiceActivity extends RootActivity {
	@ViewInject(R.id.tv_content)
	private CustomFontTextView tvTitle;
	@ViewInject(R.id.setting_layout)
	private TextView tvSearch;
	@ViewInject(R.id.pc_btn_login)
	private ImageView btnSearch;
	/**
	 * Captured in setView and read by setTabsValue to convert dp and sp sizes to pixels.
	 */
	private DisplayMetrics dm;
	@ViewInject(R.id.vPager)
	private ViewPager vp_pager;
	@ViewInject(R.id.tabs)
	private PagerSlidingTabStrip pt_tabs;
	private MyServeCollectFragment myServeCollectFragment;
	private MyActivityFragment myActivityFragment;
	
	@Override
	public void setView() {
		setContentView(R.layout.mysecond);
		MemberInfo member=null;
		member = RootApp.getMemberInfo(this);
		// The metrics below are still read after finish(), because finish() does not stop this
		// method.
		if (member == null) {
			IntentUtil.jump(this, LoginActivity.class);
			finish();
		}
		dm = getResources().getDisplayMetrics();
	}

	@Override
	public void initDatas() {
		tvSearch.setBackgroundResource(R.drawable.search_icon);
		tvTitle.setText("我的服务");
		vp_pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		// The strip is bound after the adapter is set, so tab labels come from
		// MyPagerAdapter.getPageTitle.
		pt_tabs.setViewPager(vp_pager,"0");
		setTabsValue();
	}

	@Override
	public void OnHttpTaskComplete(String result, int type) {
	}
	
	@Override
	public void OnHttpNetWork(String msg) {
		
	}
	
	@Override
	public void OnHttpFailure(String msg) {
		
	}
	
	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
		pt_tabs.setShouldExpand(true);

		// 设置Tab的分割线是透明的
		pt_tabs.setDividerColor(Color.TRANSPARENT);

		// 设置Tab底部线的高度
		pt_tabs.setUnderlineHeight((int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));

		// 设置Tab Indicator的高度
		pt_tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, dm));

		// 设置Tab标题文字的大小
		pt_tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));

		// 设置Tab Indicator的颜色
		pt_tabs.setIndicatorColor(Color.parseColor("#FF7270"));

		// 设置选中Tab文字的颜色
		pt_tabs.setSelectedTextColor(Color.parseColor("#FF7270"));

		// 取消点击Tab时的背景色
		pt_tabs.setTabBackground(0);
	}
	/**
	 * Tapping the title closes the screen. The search view opens search with otype "2".
	 */
	@OnClick({ R.id.rlTitle, R.id.setting_layout })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlTitle:
			finish();
			break;
		case R.id.setting_layout:
			Intent findserve_intent=new Intent(this,SearchContntActivity.class);
			findserve_intent.putExtra("otype", "2");
			startActivity(findserve_intent);
			break;		
		}
	}
	
	/**
	 * The two titles fix both the page count and the tab labels. getItem stores each fragment in
	 * an outer field and returns the same instance on later calls. Any position other than 0 or 1
	 * returns null.
	 */
	class MyPagerAdapter extends FragmentPagerAdapter {
		private final String[] titles = { "我的收藏", "我的活动" };

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			RootFragment fragment = null;
			switch (position) {
			case 0://我的收藏
				// Created lazily on first request, then kept in the activity's field.
				if (myServeCollectFragment==null) {
					myServeCollectFragment=new MyServeCollectFragment();
				}
				fragment=myServeCollectFragment;
				break;
			case 1://我的活动
				if (myActivityFragment==null) {
					myActivityFragment=new MyActivityFragment();
				}
				fragment=myActivityFragment;
				break;
			}
			return fragment;
		}
	}
}
