/*
 * Builds the school screen, which has an auto-scrolling advert banner and a tabbed pager with one
 * Fragment_Mamiknowledge page per content category. setView sends the advert request with type 1,
 * and initDatas sends the category request with type 0 unless offline. OnHttpTaskComplete handles
 * each response according to its type. Category names go into title, and school_result is kept so
 * MyPagerAdapter can build each page from the same index. Advert image URLs fill imageUrlList and
 * start the banner; if there are no adverts, the banner frame is hidden.
 */
package com.valbenex.superbaby.mobile.momaSchool;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.advertise.CircleFlowIndicator;
import com.valbenex.superbaby.mobile.advertise.ImagePagerAdapter;
import com.valbenex.superbaby.mobile.advertise.ViewFlow;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.AdvertiseLevel1;
import com.valbenex.superbaby.mobile.entity.MamiSchoolResult;
import com.valbenex.superbaby.mobile.net.NetGetAddress;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.utils.JsonUtils;
import com.valbenex.superbaby.mobile.utils.NetWorkUtil;
import com.valbenex.superbaby.mobile.utils.PagerSlidingTabStrip;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.ArrayList;

public class Activity_School extends RootActivity {

	@ViewInject(R.id.tabs)
	private PagerSlidingTabStrip pt_tabs;
	
	@ViewInject(R.id.vPager)
	private ViewPager vp_pager;
	
	@ViewInject(R.id.setting_layout)
	private TextView tvSearch;
	
	@ViewInject(R.id.iv_choose_sort)
	private ImageView iv_sort_choose;
	
	@ViewInject(R.id.tv_content)
	private CustomFontTextView tvTitle;
	
	@ViewInject(R.id.framelayout)
	private FrameLayout fl_fragmelayout;
	
	@ViewInject(R.id.viewflow)
	private ViewFlow mViewFlow;
	
	@ViewInject(R.id.viewflowindic)
	private CircleFlowIndicator mFlowIndicator;
	
	@ViewInject(R.id.tv_network_title)
	private TextView tv_network_content;
	
	@ViewInject(R.id.ic_newWork_data)
	private RelativeLayout rl_network_title;
	
	private DisplayMetrics dm;
	
	private ArrayList<String> imageUrlList = new ArrayList<String>();
	
	MamiSchoolResult school_result;

	/**
	 * Tab titles, in the same order as school_result.data; MyPagerAdapter relies on the two lists
	 * lining up index for index.
	 */
	ArrayList<String> title = new ArrayList<String>();
	
	private AdvertiseLevel1 Advertise_result;
	
	private int pageNum = 1;


	@Override
	public void setView() {
		setContentView(R.layout.mami_xuetang_layout);
		// Sent with no loading text and type 1, so it runs separately from the category request in
		// initDatas; both responses come back through OnHttpTaskComplete.
		doRequest(NetGetAddress.getTokenIdParams(1, "7", 45), Constant.HTTP_URL_HEAD+"advert.qtyAdvert.action?", null, 1, false);
		dm = getResources().getDisplayMetrics();
	}

	@Override
	public void initDatas() {
		Constant.MAMI_SHCOOL = 1;
		iv_sort_choose.setVisibility(View.GONE);
		tvSearch.setBackgroundResource(R.drawable.search_icon);
		if (!NetWorkUtil.checkNet(this)) {
			//网络连接失败
			rl_network_title.setVisibility(View.VISIBLE);
		} else {
			//请求
			doRequest(NetGetAddress.getTokenIdParams(pageNum, "03", 5), Constant.HTTP_URL_HEAD+"content.qryContCategory.action", "加载中...", 0, true);
		}				
		tvTitle.setText("妈咪学堂");
	}

	@Override
	public void OnHttpTaskComplete(String result, int type) {
		switch (type) {
		case 0:			
			school_result = JsonUtils.parseObjectJSON(result, MamiSchoolResult.class);		 
			if (school_result.code == 200) {
				if (school_result.data.size() > 0) {
					// One tab title per category, appended in the order the server returned them.
					for (int i = 0; i < school_result.data.size(); i++) {
						title.add(school_result.data.get(i).name);
					}					
					// The pager gets its adapter before the tab strip is bound to it, and
					// setTabsValue then styles the bound strip.
					vp_pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
					pt_tabs.setViewPager(vp_pager, "0");
					setTabsValue();
				} else {
					tv_network_content.setText("暂无数据");
					rl_network_title.setVisibility(View.VISIBLE);
				}
			} else {
				// A non-200 code only shows the server message; no tabs are built.
				ToastUtil.show(this, school_result.message);
			}
			break;
		case 1:
			// Advert response; a non-200 code is ignored, so the banner frame keeps its layout
			// state.
			Advertise_result = JsonUtils.parseObjectJSON(result, AdvertiseLevel1.class);		 
			if (Advertise_result.code == 200) {
				if (Advertise_result.data.datas.size() > 0) {
					for (int i = 0; i < Advertise_result.data.datas.size(); i++) {
						// Each advert's imgPathView URL is collected in response order for the
						// carousel.
						imageUrlList.add(Advertise_result.data.datas.get(i).imgPathView);
					}
					initBanner(imageUrlList);
				} else{
					// With no adverts, the whole banner frame is hidden.
					fl_fragmelayout.setVisibility(View.GONE);
				}				
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void OnHttpNetWork(String msg) {
		
	}

	@Override
	public void OnHttpFailure(String msg) {
		
	}


	class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return title.get(position);
		}

		@Override
		public int getCount() {
			// Tab count equals the number of category names, so getPageTitle and getItem see only
			// positions that exist in title.
			return title.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Each page gets the nodes and name at the same position; FragmentPagerAdapter calls
			// getItem only when it has no fragment stored for that position.
			return new Fragment_Mamiknowledge(school_result.data.get(position).nodes, title.get(position));
		}
	}
	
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
		pt_tabs.setIndicatorColor(Color.parseColor("#FF7270"));
		// 设置Tab文字和选中Tab文字的颜色
		pt_tabs.setTextColor(getResources().getColor(R.color.white));
		pt_tabs.setSelectedTextColor(getResources().getColor(R.color.red_text));
	}

	@OnClick({ R.id.rlTitle, R.id.setting_layout })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlTitle:
			finish();
			break;
		case R.id.setting_layout:
			break;
		default:
			break;
		}
	}
	
	private void initBanner(ArrayList<String> imageUrlList) {
		// The adapter receives both the URL list and the full advert list and is set to loop
		// without end.
		mViewFlow.setAdapter(new ImagePagerAdapter(this, imageUrlList ,Advertise_result.data.datas,null).setInfiniteLoop(true));	
		mViewFlow.setSideBuffer(imageUrlList.size());
		mViewFlow.setFlowIndicator(mFlowIndicator);
		mViewFlow.setViewGroup(fl_fragmelayout);
		mViewFlow.setTimeSpan(4500L);
		// Starting at count × 1000 (3 images gives position 3000) leaves a wide range of positions
		// on both sides for the looping adapter.
		mViewFlow.setSelection(imageUrlList.size() * 1000);
		// The 4500 ms span is set before the timer starts, so auto-scrolling uses it from the
		// first step.
		mViewFlow.startAutoFlowTimer();
	}
}
