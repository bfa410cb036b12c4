/*
 * Hosts the member's community screen as three swipeable tabs ("我的帖子", "我的收藏", "我的回复") in a
 * ViewPager tied to a PagerSlidingTabStrip. setView checks login and captures display metrics.
 * initDatas attaches the pager adapter, links the strip and then styles it with those metrics. The
 * adapter creates each tab's fragment the first time it is asked for and caches it in a field of
 * the activity. The HTTP callbacks are empty because this screen sends no requests of its own.
 */
package com.valbenex.superbaby.mobile.personalcenter;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.utils.IntentUtil;
import com.valbenex.superbaby.mobile.utils.PagerSlidingTabStrip;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

public class MyForumActivity extends RootActivity {

	@ViewInject(R.id.rl_commonTitle)
	private RelativeLayout rlCommonTitle;
	@ViewInject(R.id.setting_layout)
	private TextView tvSearch;
	@ViewInject(R.id.pc_btn_login)
	private ImageView btnSearch;
	@ViewInject(R.id.vPager)
	private ViewPager vp_pager;
	@ViewInject(R.id.tabs)
	private PagerSlidingTabStrip pt_tabs;
	@ViewInject(R.id.tv_content)
	private CustomFontTextView tvCommonTitle;

	/**
	 * Set in setView and read by setTabsValue to turn dp and sp sizes into pixels, so setView has
	 * to run first.
	 */
	private DisplayMetrics dm;

	private ForumMyPostFragment myPostFragment;
	private ForumMyCollectFragment myCollectFragment;
	private ForumMyReplyFragment myReplyFragment;

	@Override
	public void setView() {
		setContentView(R.layout.myforum);
		MemberInfo info = RootApp.getMemberInfo(this);
		// A missing member redirects to login and finishes; dm is still assigned below.
		if (info == null) {
			IntentUtil.jump(MyForumActivity.this, LoginActivity.class);
			finish();
		}
		dm = getResources().getDisplayMetrics();

	}

	@Override
	public void initDatas() {
		tvSearch.setBackgroundResource(R.drawable.search_icon);
		// 设置板头名字
		tvCommonTitle.setText("我的社区");

		vp_pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		pt_tabs.setViewPager(vp_pager, "0");

		// Styling is applied after the strip is linked to the pager.
		setTabsValue();
	}

	/**
	 * 对PagerSlidingTabStrip的各项属性进行赋值。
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

		// 设置Indicator的颜色
		pt_tabs.setIndicatorColor(Color.parseColor("#D2D2D2"));

	}

	/**
	 * Only rlTitle has a case, which closes the activity.
	 */
	@OnClick({ R.id.rlTitle, R.id.setting_layout, R.id.pc_btn_login })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlTitle:
			finish();
			break;
		}
	}

	@Override
	public void OnHttpTaskComplete(String result, int id) {
	}

	@Override
	public void OnHttpNetWork(String result) {

	}

	@Override
	public void OnHttpFailure(String result) {

	}

	class MyPagerAdapter extends FragmentPagerAdapter {

		/**
		 * The length of this array fixes the page count at three, and its order must match the
		 * cases in getItem.
		 */
		private final String[] titles = { "我的帖子", "我的收藏", "我的回复" };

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
			Fragment fragment = null;
			switch (position) {
			case 0:
				// FragmentPagerAdapter calls getItem only when its FragmentManager holds no
				// fragment for that position, and the field keeps one instance per tab.
				if (myPostFragment == null) {
					myPostFragment = new ForumMyPostFragment();
				}
				fragment = myPostFragment;
				break;
			case 1:
				if (myCollectFragment == null) {
					myCollectFragment = new ForumMyCollectFragment();
				}
				fragment = myCollectFragment;
				break;
			case 2:
				if (myReplyFragment == null) {
					myReplyFragment = new ForumMyReplyFragment();
				}
				fragment = myReplyFragment;
				break;
			}
			// getCount limits positions to 0 through 2, so the null default is not returned for
			// pages the pager shows.
			return fragment;
		}

	}
}
