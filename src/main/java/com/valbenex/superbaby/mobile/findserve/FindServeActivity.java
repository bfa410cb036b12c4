/*
 * Service-circle screen, shown as a fragment. On init it requests the category tree (method type
 * 0) and banner adverts (method type 1); if the network check fails it shows only the offline
 * overlay. Each top-level category becomes a tab in the ViewPager, and each tab's page is a
 * Fragment_ChildLife built from that category's nodes. The parsed category result is also stored
 * in Constant.transient_serviceResult, which ChildLife_More_list reads to build its filter. Advert
 * image URLs feed an auto-scrolling, looping banner.
 */
package com.valbenex.superbaby.mobile.findserve;

import android.content.Intent;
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
import android.widget.LinearLayout;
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
import com.valbenex.superbaby.mobile.entity.ServiceResult;
import com.valbenex.superbaby.mobile.homepage.SearchContntActivity;
import com.valbenex.superbaby.mobile.net.NetGetAddress;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.root.RootFragment;
import com.valbenex.superbaby.mobile.utils.JsonUtils;
import com.valbenex.superbaby.mobile.utils.NetWorkUtil;
import com.valbenex.superbaby.mobile.utils.PagerSlidingTabStrip;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.ArrayList;

/**
 * 服务圈
 */
public class FindServeActivity extends RootFragment {

	@ViewInject(R.id.rlTitle)
	private RelativeLayout rlLeft;
	@ViewInject(R.id.tv_content)
	private CustomFontTextView tvTitle;

	@ViewInject(R.id.setting_layout)
	private TextView tvSearch;
	@ViewInject(R.id.iv_choose_sort)
	private ImageView iv_sort_choose;//排序
	@ViewInject(R.id.tabs)
	private PagerSlidingTabStrip pt_tabs;
	@ViewInject(R.id.vPager)
	private ViewPager vp_pager;
	@ViewInject(R.id.ll_viewpager)
	private LinearLayout ll_viewpager;
	/**
	 * Display metrics captured in setView; setTabsValue uses them to turn dp and sp sizes into
	 * pixels, so setView must run before the tabs are styled.
	 */
	private DisplayMetrics dm;
	// banner轮播
	@ViewInject(R.id.framelayout)
	private FrameLayout fl_framelayout;
	@ViewInject(R.id.viewflowindic)
	private CircleFlowIndicator mFlowIndicator;// 指示器
	@ViewInject(R.id.viewflow)
	private ViewFlow mViewFlow;
	@ViewInject(R.id.ic_newWork_data)
	private RelativeLayout rl_network_title;
	@ViewInject(R.id.tv_network_title)
	private TextView tv_network_content;
	/**
	 * Tab titles, index-aligned with service_result.data; MyPagerAdapter reads both lists at the
	 * same position.
	 */
	public ArrayList<String> title = new ArrayList<String>();
	private ServiceResult service_result;
	private int pageNum = 1;
	private ArrayList<String> imageUrlList = new ArrayList<String>();
	private AdvertiseLevel1 Advertise_result;
	
	public FindServeActivity() {
	}

	@Override
	public void setView() {
		this.setContentView(R.layout.find_sever);
		dm = getResources().getDisplayMetrics();
	}

	@Override
	public void initDatas() {
		// A Constant.LABEL of 1 shows the back button; any other value hides it and resets the
		// label to 0.
		if (Constant.LABEL == 1){
			rlLeft.setVisibility(View.VISIBLE);
		} else {
			rlLeft.setVisibility(View.GONE);
			Constant.LABEL = 0;
		}
		
		tvSearch.setBackgroundResource(R.drawable.search_icon);
		iv_sort_choose.setVisibility(View.GONE);
		if(!NetWorkUtil.checkNet(getActivity())){
			rl_network_title.setVisibility(View.VISIBLE);
		}else{
			doRequest(
					NetGetAddress.getTokenIdParams(pageNum, "02",
									5),
					Constant.HTTP_URL_HEAD+"category.qryCategory.action?", null,
					0, false);
			//发起轮播请求
			doRequest(
					NetGetAddress.getTokenIdParams(1, "3",
							45),
							Constant.HTTP_URL_HEAD+"advert.qtyAdvert.action?", null,
					1, false);
		}
		tvTitle.setText("服务圈");
	}

	@Override
	public void OnHttpTaskComplete(String requst, int method_type) {
		switch (method_type) {
		case 0:
			// Cleared before refilling, so a repeated response does not duplicate tabs.
			if(title.size() > 0)
				title.clear();
			service_result = JsonUtils.parseObjectJSON(requst, ServiceResult.class);
			// Cached globally before the status check; ChildLife_More_list builds its filter from
			// this value.
			Constant.transient_serviceResult = service_result;
			if(service_result.code == 200){
				if(service_result.data.size() > 0){
					for (int i = 0; i < service_result.data.size(); i++) 
						title.add(service_result.data.get(i).name);
					vp_pager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
					// The tab strip is bound only after the pager has its adapter, and is then
					// styled.
					pt_tabs.setViewPager(vp_pager, "2");
					setTabsValue();
				}else {
					tv_network_content.setText("暂无数据");
					rl_network_title.setVisibility(View.VISIBLE);
				}
			}else{
				ToastUtil.show(this.getActivity(), service_result.message);
			}
			break;
		
		case 1:
			Advertise_result = JsonUtils.parseObjectJSON(requst, AdvertiseLevel1.class);
			if(Advertise_result.code == 200){
				if(Advertise_result.data.datas.size() > 0){
					// Each advert's imgPathView URL is appended, and initBanner pairs these URLs
					// with the same datas list.
					for (int i = 0; i < Advertise_result.data.datas.size(); i++) 
						imageUrlList.add(Advertise_result.data.datas.get(i).imgPathView);
					//初始化轮播图
					initBanner(imageUrlList);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void OnHttpNetWork(String network_status) {
		
	}
	@Override
	public void OnHttpFailure(String msg) {
		
	}
	
	/**
	 * Page count and titles come from title, and each page is built from service_result.data at
	 * the same index, so the two lists must stay the same length.
	 */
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
			return title.size();
		}

		@Override
		public Fragment getItem(int position) {
			return Fragment_ChildLife.getInstance(service_result.data.get(position).nodes);
		}
	}
	
	/**
	 * 设置字体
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
		pt_tabs.setIndicatorColor(Color.parseColor("#FF7270"));
		// 设置选中Tab文字的颜色
		pt_tabs.setSelectedTextColor(Color.parseColor("#FF7270"));
	}

	/**
	 * Only rlTitle and pc_btn_login have branches; the other bound ids fall to default and do
	 * nothing.
	 */
	@OnClick({ R.id.rlTitle, R.id.pc_btn_login, R.id.rl_network_title, R.id.fl_choose_sortui, R.id.rl_choose_sortu})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlTitle:
			FragmentManager fgManager = getFragmentManager();
			RootApp.getCloseFragment(fgManager);
			break;
		case R.id.pc_btn_login:
			//search
			Intent intent = new Intent(getActivity(), SearchContntActivity.class);
			intent.putExtra("otype", "2");
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	private void initBanner(ArrayList<String> imageUrlList) {
		// setInfiniteLoop makes the adapter repeat the images so the banner can keep scrolling in
		// either direction.
		mViewFlow.setAdapter(new ImagePagerAdapter(getActivity(), imageUrlList,Advertise_result.data.datas,null).setInfiniteLoop(true));
		mViewFlow.setSideBuffer(imageUrlList.size()); // 设置缓存张数
		mViewFlow.setFlowIndicator(mFlowIndicator);
		mViewFlow.setViewGroup(fl_framelayout);
		mViewFlow.setTimeSpan(4500);
		// Starting at size*1000 leaves room to swipe backwards. With 3 images the start is 3000, a
		// multiple of the count, so it lines up with the first image when positions wrap by the
		// image count.
		mViewFlow.setSelection(imageUrlList.size()*1000); // 设置初始位置
		mViewFlow.startAutoFlowTimer(); // 启动自动播放
	}
}
