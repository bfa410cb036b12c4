/*
 * A fragment for browsing goods by category, with an advert banner above. initDatas shows a notice
 * when there is no network; otherwise it sends two requests whose codes pick the branch in
 * OnHttpTaskComplete. Code 0 carries the categories: it fills title, stores the result globally,
 * and builds a ViewPager with one child fragment per category. Code 1 carries the adverts: it
 * collects image URLs and starts the auto-scrolling ViewFlow banner. Clicks open search or close
 * the fragment.
 */
package com.valbenex.superbaby.mobile.goods;

import android.content.Intent;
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
import com.valbenex.superbaby.mobile.entity.SeekGoodLevel1;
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
import java.util.List;

/**
 * 找商品二级
 */
public class FindGoodsActivity extends RootFragment{
	@ViewInject(R.id.tabs)
	private PagerSlidingTabStrip pt_tabs;
	@ViewInject(R.id.vPager)
	private ViewPager vp_pager;//ViewPage
	
	@ViewInject(R.id.goods_tv_shopName)
	private CustomFontTextView tvTitle;
	@ViewInject(R.id.rl_commonTitle)
	private RelativeLayout rlCommonTitle;
	
	@ViewInject(R.id.framelayout)
	private FrameLayout fl_fragmelayout;
	@ViewInject(R.id.goods_iv_head)
	private ImageView ivTitlePic;//标题头像
	
	@ViewInject(R.id.ic_newWork_data)
	private RelativeLayout rl_network_title;
	@ViewInject(R.id.tv_network_title)
	private TextView  tv_network_content;
	/////////////////////广告轮播/////////////////////
	@ViewInject(R.id.viewflow)
	private ViewFlow mViewFlow;
	@ViewInject(R.id.viewflowindic)
	private CircleFlowIndicator mFlowIndicator;
	private List<ImageView> imageViews;
	private DisplayMetrics dm;
	private List<View> dots;
	///////////////////////////////////////////////////
	
	public ArrayList<String>title = new ArrayList<String>();
	
	private SeekGoodLevel1 good_result;
	
	private AdvertiseLevel1 Advertise_result; //广告返回的结果集
	
	private boolean hadIntercept;// 是否已拦截
	
	private int pageNum = 1;
	
	private int currentItem = 0;//广告页当前的下标
	
	/**
	 * Appended to by each advert reply; its order matches Advertise_result.data.datas, which the
	 * banner adapter also receives.
	 */
	private ArrayList<String> imageUrlList = new ArrayList<String>();//广告图片地址集合
	
	@Override
	public void setView() {
		setContentView(R.layout.findgoods_view);
		// Kept for setTabsValue, which converts dp and sp sizes to pixels with it.
		dm = getResources().getDisplayMetrics();  
		
	}

	@Override
	public void initDatas() {
		// Without a network no request is sent, but the title bar below is still styled.
		if(!NetWorkUtil.checkNet(getActivity())){
			rl_network_title.setVisibility(View.VISIBLE);
		}else {
			// Request code 0 (categories) and 1 (adverts) decide which case handles each reply in
			// OnHttpTaskComplete.
			doRequest(NetGetAddress.getTokenIdParams(pageNum, "01", 5), Constant.HTTP_URL_HEAD+"category.qryCategory.action?", null, 0, false);
			doRequest(NetGetAddress.getTokenIdParams(1, "2", 45), Constant.HTTP_URL_HEAD+"advert.qtyAdvert.action?", null, 1, false);
			
		}
		rlCommonTitle.setBackgroundColor(getResources().getColor(R.color.title_bu_blue));
		ivTitlePic.setBackgroundResource(R.drawable.find_good_pic);
		tvTitle.setText("找商品");
		
	}


	@Override
	public void OnHttpTaskComplete(String str,int code) {
		switch (code) {
		case 0:
			if(title.size()>0){
				title.clear();
			}
			good_result = JsonUtils.parseObjectJSON(str,SeekGoodLevel1.class);
			// Stored globally before the response code is checked, so even a failed reply replaces
			// the shared value.
			Constant.transient_GOODResult = good_result;
			if(good_result.code==200){
				if(good_result.data.size()>0){
					rl_network_title.setVisibility(View.GONE);
					for (int i = 0; i < good_result.data.size(); i++) {
						title.add(good_result.data.get(i).name);
					}
					// Uses the child fragment manager because the pages are fragments nested
					// inside this fragment; a new adapter is set on every successful reply.
					vp_pager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
					pt_tabs.setViewPager(vp_pager,"1");
					setTabsValue();
				}
				else{
					tv_network_content.setText("暂无数据");
					rl_network_title.setVisibility(View.VISIBLE);
				}
			}else 
				ToastUtil.show(getActivity(), good_result.message);
			break;
		case 1:
			Advertise_result = JsonUtils.parseObjectJSON(str, AdvertiseLevel1.class);
			if(Advertise_result.code==200){
				// An empty advert list hides the banner frame; a non-200 code leaves it unchanged.
				if(Advertise_result.data.datas.size()>0){
					for(int i = 0; i < Advertise_result.data.datas.size();i++){
						imageUrlList.add(Advertise_result.data.datas.get(i).imgPathView);
					}
					initBanner(imageUrlList);
				}else {
					fl_fragmelayout.setVisibility(View.GONE);
				}
			}
			break;

		default:
			break;
		}

		
	}
	
	@Override
	public void OnHttpNetWork(String str) {
		
	}
	
	@Override
	public void OnHttpFailure(String str) {
		
	}

	/**
	 * Only the search button and the return area act; the other two bound ids fall to default and
	 * do nothing.
	 */
	@OnClick({R.id.rl_return,R.id.goods_tv_shopName,R.id.rlSearch,R.id.pc_btn_login})
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.pc_btn_login:
			Intent it = new Intent(getActivity(),SearchContntActivity.class);
			it.putExtra("otype", "3");
			startActivity(it);
			break;
		case R.id.rl_return:
			// Closing goes through RootApp.getCloseFragment with this fragment's own manager.
			FragmentManager fgManager  = getFragmentManager();
			RootApp.getCloseFragment(fgManager);
			break;
		
		default:
			break;
		}
	}
	
	class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// getPageTitle and getCount read title, while getItem reads good_result.data. They
			// stay in step because title is built from that same list.
			return title.get(position);
		}
		
		@Override
		public int getCount() {
			return title.size();
		}
		
		@Override
		public Fragment getItem(int position) {
			// Each page is built from the child nodes of the category at the same index.
			return FindGoods_Baby_pabulum.getInstance(good_result.data.get(position).nodes);
		}
	}
	
	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
		pt_tabs.setShouldExpand(true);
		// 设置Tab的分割线的颜色  
		pt_tabs.setDividerColor(getResources().getColor(R.color.white));  
		// 设置Tab底部分割线的高度,传入的是dp  
		pt_tabs.setUnderlineHeight((int) TypedValue.applyDimension(  
		TypedValue.COMPLEX_UNIT_DIP, 0, dm));  
		// 设置Tab指示条的高度,传入的是dp
		pt_tabs.setIndicatorHeight((int) TypedValue.applyDimension(  
		TypedValue.COMPLEX_UNIT_DIP, 4, dm));  
		// 设置Tab标题文字的大小,传入的是sp  
		pt_tabs.setTextSize((int) TypedValue.applyDimension(  
		TypedValue.COMPLEX_UNIT_SP, 16, dm));  
		// 设置Tab指示条的颜色
		pt_tabs.setIndicatorColor(getResources().getColor(R.color.tab_home_up_bg));
		pt_tabs.setTextColor(getResources().getColor(R.color.white));
	}
	//广告轮播获取数据
	private void initBanner(ArrayList<String> imageUrlList ) {
		mViewFlow.setAdapter(new ImagePagerAdapter(getActivity(), 
				imageUrlList,Advertise_result.data.datas,null).setInfiniteLoop(true));
		// The side buffer is set to the number of images.
		mViewFlow.setSideBuffer(imageUrlList.size());
		mViewFlow.setFlowIndicator(mFlowIndicator);
		mViewFlow.setViewGroup(fl_fragmelayout);
		mViewFlow.setTimeSpan(4500);
		
	
		// Starts at a large multiple of the image count, for example 3 images give 3000, so the
		// looping banner sits far from position 0 in both directions.
		mViewFlow.setSelection(imageUrlList.size() * 1000);
		mViewFlow.startAutoFlowTimer();
	}
	
}
