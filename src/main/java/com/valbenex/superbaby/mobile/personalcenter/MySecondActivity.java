/*
 * Hosts the member's second-hand section as three tabs in a ViewPager with a styled tab strip.
 * setView returns to login when no member is stored and caches the display metrics that
 * setTabsValue needs for unit conversion. initDatas attaches MyPagerAdapter, binds the strip to
 * the pager, and styles the tabs. The adapter creates each tab fragment once and keeps it in a
 * field. This screen sends no requests itself, so its HTTP callbacks do nothing.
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
 * @Description:二手个人中心
 */
public class MySecondActivity extends RootActivity {
	@ViewInject(R.id.vPager)
	private ViewPager vp_pager;
	@ViewInject(R.id.tabs)
	private PagerSlidingTabStrip pt_tabs;
	@ViewInject(R.id.pc_btn_login)
	private ImageView btnSearch;
	@ViewInject(R.id.setting_layout)
	private TextView tvSearch;
	@ViewInject(R.id.tv_content)
	private CustomFontTextView tvTitle;
	private MyBusinessFragment myBusinessFragment;
	private MyCollectFragment myCollectFragment;
	private MyReplyFragment myReplyFragment;
	/**
	 * Set in setView and read by setTabsValue to turn dp and sp sizes into pixels. For example, 4
	 * dp becomes 8 px at density 2.0, so setView must run first.
	 */
	private DisplayMetrics dm;

	@Override
	public void setView() {
		this.setContentView(R.layout.mysecond);
		MemberInfo info = RootApp.getMemberInfo(this);
		if (info == null) {
			IntentUtil.jump(this, LoginActivity.class);
			// finish does not end setView early, so dm is still assigned after the jump to login.
			this.finish();
		}
		dm = getResources().getDisplayMetrics();
	}

	@Override
	public void initDatas() {
		tvSearch.setBackgroundResource(R.drawable.search_icon);
		tvTitle.setText("我的二手");
		// The adapter is given the support FragmentManager, which matches the support Fragment
		// subclasses returned by getItem.
		vp_pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		pt_tabs.setViewPager(vp_pager, "0");
		// Styling runs after the strip is bound to the pager.
		setTabsValue();
	}

	@Override
	public void OnHttpTaskComplete(String result, int index) {

	}

	@Override
	public void OnHttpNetWork(String msg) {

	}

	@Override
	public void OnHttpFailure(String msg) {

	}

	/**
	 * 设置底部title字的颜色和样式
	 */
	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
		pt_tabs.setShouldExpand(true);
		// 设置Tab的分割线是透明的
		pt_tabs.setDividerColor(Color.TRANSPARENT);
		// 设置Tab底部线的高度
		pt_tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1,
				dm));
		// 设置Tab indicator的高度
		pt_tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4,
				dm));
		// 设置Tab标题文字的大小
		pt_tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16,
				dm));
		// 设置Tab Indicator的颜色
		pt_tabs.setIndicatorColor(Color.parseColor("#FF7270"));
		// 设置选中Tab文字的颜色
		pt_tabs.setSelectedTextColor(Color.parseColor("#FF7270"));
		// 取消点击Tab时的背景色
		pt_tabs.setTabBackground(0);
	}

	class MyPagerAdapter extends FragmentPagerAdapter {

		/**
		 * The title order must match the cases in getItem; the array length sets the tab count to
		 * 3.
		 */
		private final String[] titles = { "我的买卖", "我的收藏", "我的回复" };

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
			// A position outside 0 to 2 would return null, but getCount keeps the pager within
			// that range.
			RootFragment fragment = null;
			switch (position) {
			case 0:
				// Each fragment is created on first request and stored in an activity field, so
				// later calls return the same instance.
				if (null == myBusinessFragment) {
					myBusinessFragment = new MyBusinessFragment();
				}
				fragment = myBusinessFragment;

				break;
			case 1:
				if (null == myCollectFragment) {
					myCollectFragment = new MyCollectFragment();
				}

				fragment = myCollectFragment;

				break;
			case 2:

				if (null == myReplyFragment) {
					myReplyFragment = new MyReplyFragment();
				}

				fragment = myReplyFragment;
				break;

			default:
				break;
			}
			return fragment;
		}

	}

	@OnClick({ R.id.rlTitle, R.id.setting_layout, R.id.pc_btn_login })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlTitle:
			finish();
			break;
		case R.id.setting_layout:
			Intent intent = new Intent(this, SearchContntActivity.class);
			// The search screen receives "4" as its otype extra.
			intent.putExtra("otype", "4");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
