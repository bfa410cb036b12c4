/*
 * Builds the moms' forum screen: a looping advert banner above a tab strip whose ViewPager holds
 * one Fragment_MamiContent per section. setView requests adverts with type 1 and registers
 * UpdateBroadCast; initDatas requests the section list with type 0 unless offline, and
 * OnHttpTaskComplete turns each reply into the banner or the pages. title_arr and title stay
 * parallel and are shared by MyPagerAdapter and the popup section list, whose row clicks, like
 * sort_choose broadcasts, just select a page. The receiver is unregistered in onDetach, and the
 * popup's window dimming is undone by poponDismissListener.
 */
package com.valbenex.superbaby.mobile.momalliance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.adapter.Activity_Classify_ChooseAdapter;
import com.valbenex.superbaby.mobile.advertise.CircleFlowIndicator;
import com.valbenex.superbaby.mobile.advertise.ImagePagerAdapter;
import com.valbenex.superbaby.mobile.advertise.ViewFlow;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.AdvertiseLevel1;
import com.valbenex.superbaby.mobile.homepage.SearchContntActivity;
import com.valbenex.superbaby.mobile.net.NetGetAddress;
import com.valbenex.superbaby.mobile.net.Resolver_String;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.root.RootFragment;
import com.valbenex.superbaby.mobile.utils.JsonUtils;
import com.valbenex.superbaby.mobile.utils.NetWorkUtil;
import com.valbenex.superbaby.mobile.utils.PagerSlidingTabStrip;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.ArrayList;
import java.util.Map;

/** 
 * 妈咪联盟类   请求接口"section.qrySectionList.action"
 */
public class Fragment_MamiForum extends RootFragment implements View.OnClickListener, AdapterView.OnItemClickListener{
	@ViewInject(R.id.setting_layout) 
	private TextView tvSearch;
	@ViewInject(R.id.tabs) 
	private PagerSlidingTabStrip pt_tabs;
	@ViewInject(R.id.vPager) 
	private ViewPager vp_pager;
	@ViewInject(R.id.ic_newWork_data)
	private RelativeLayout rl_network_title;
	
	@ViewInject(R.id.tv_network_title)
	private TextView tv_network_content;
	private AdvertiseLevel1 Advertise_result;
	@ViewInject(R.id.framelayout)
	private FrameLayout fl_framelayout;
	private DisplayMetrics dm;
	/**
	 * Parsed sections, one map per tab; MyPagerAdapter hands each map to
	 * Fragment_MamiContent.getInstance.
	 */
	private ArrayList<Map<String, String>> title_arr = new ArrayList<Map<String, String>>();
	/**
	 * Section names in the same order as title_arr, used as tab titles and as popup rows.
	 */
	private ArrayList<String> title = new ArrayList<String>();
	@ViewInject(R.id.tv_content) 
	private CustomFontTextView tvTitle;
	private int pageNum = 1;
	/**
	 * Latest section popup; onItemClick dismisses it, and it is assigned before any of its rows
	 * can be clicked.
	 */
	private PopupWindow ppCamera;
	@ViewInject(R.id.iv_choose_sort)
	private ImageView iv_choose_sort;
	@ViewInject(R.id.ll_viewpager)
	private LinearLayout ll_viewpager;

	private ArrayList<String> imageUrlList = new ArrayList<String>();
	@ViewInject(R.id.viewflowindic)
	private CircleFlowIndicator mFlowIndicator;
	@ViewInject(R.id.viewflow)
	private ViewFlow mViewFlow;
	private boolean hadIntercept;
	
	private UpdateBroadCast upbBroadCast = new UpdateBroadCast();
		
	@Override
	public void setView() {
		setContentView(R.layout.mami_layout);
		// Read here so the dp and sp conversions in setTabsValue, which runs only after the
		// section reply, have the screen metrics.
		dm = getResources().getDisplayMetrics();
		// Type 1 sends the advert reply to the banner branch of OnHttpTaskComplete.
		doRequest(NetGetAddress.getTokenIdParams(1, "8",45), Constant.HTTP_URL_HEAD+"advert.qtyAdvert.action?",null, 1, false);
		IntentFilter finlter = new IntentFilter();
		finlter.addAction("com.valbenex.broadcastreceiverregister.sort_choose");
		getActivity().registerReceiver(upbBroadCast, finlter);
	}

	@Override
	public void initDatas() {
		tvTitle.setText("妈咪联盟");
		tvSearch.setBackgroundResource(R.drawable.search_icon);
		// Offline, only the network view is shown and no section request is sent, so no tabs are
		// built.
		if (!NetWorkUtil.checkNet(getActivity())) {
			rl_network_title.setVisibility(View.VISIBLE);
		} else {
			ArrayList<String> me = new ArrayList<String>();
			// Token id of the stored member, or an empty entry when no member info is stored.
			me.add(RootApp.getMemberInfo(getActivity()) == null ? "" : RootApp.getMemberInfo(getActivity()).getTokenid());
			doRequest(NetGetAddress.getParams(pageNum, me,1), Constant.HTTP_URL_HEAD+"section.qrySectionList.action?",null, 0, false);
		}
	}

	@Override
	public void OnHttpTaskComplete(String result, int type) {
		switch (type) {
		case 0:
			title_arr = Resolver_String.getForum_TitleData(result);
			if(title_arr.size()>0){
				// title is cleared before the names are appended, so it stays aligned with title_arr.
				title.clear();
				for (int i = 0; i < title_arr.size(); i++) {
					title.add(title_arr.get(i).get("name"));
				}
				// A new adapter is set on each reply, so the tabs match the latest title list.
				vp_pager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
				pt_tabs.setViewPager(vp_pager,"0");
				// setTabsValue converts its sizes with dm: at a density of 2 the 4 dp indicator
				// becomes 8 px, while the 0 dp underline is 0 px on any screen.
				setTabsValue();
			}else{
				ToastUtil.show(getActivity(), "数据为空");
				rl_network_title.setVisibility(View.VISIBLE);
			}
			break;
		case 1:
			Advertise_result= JsonUtils.parseObjectJSON(result, AdvertiseLevel1.class);

			// Only a 200 reply changes the banner: with items, their imgPathView URLs feed
			// initBanner; with none, the banner frame is hidden. Other codes leave it as it was.
			if(Advertise_result.code==200){
				if(Advertise_result.data.datas.size()>0){
					imageUrlList.clear();
					for (int i = 0; i < Advertise_result.data.datas.size(); i++) {
						imageUrlList.add(Advertise_result.data.datas.get(i).imgPathView);
					}
					initBanner(imageUrlList);						
				}else{
					fl_framelayout.setVisibility(View.GONE);
				}
			}
			break;
		}
	}

	@Override
	public void OnHttpNetWork(String msg) {
	}

	@Override
	public void OnHttpFailure(String msg) {
	}

	/** 设置Tabs对象的一些属性*/
	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
		pt_tabs.setShouldExpand(true);
		// 设置Tab的分割线的颜 色
		pt_tabs.setDividerColor(0);
		// 设置底部线的高度
		pt_tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		// 设置Tab Indicator的高度
		pt_tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm));
		// 设置Tab标题文字的大小
		pt_tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
		// 设置Tab Indicator的颜色
		pt_tabs.setIndicatorColor(Color.parseColor("#7C7472"));
		// 设置Tab文字的颜色
		pt_tabs.setTextColor(this.getResources().getColor(R.color.white));
	}
	
	/** 实现标题Title的适配器*/
	class MyPagerAdapter extends FragmentStatePagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public CharSequence getPageTitle(int position) {
			// Titles and pages come from lists filled together in case 0, so one position indexes
			// both.
			return title.get(position);
		}
		@Override
		public int getCount() {
			return title.size();
		}
		@Override 
		public Fragment getItem(int position) {
			// Builds a fresh fragment from the section map whenever the pager asks for one; the
			// section id reaches it through its arguments.
			return Fragment_MamiContent.getInstance(title_arr.get(position));
		}

	}
	
	/** 点击事件的设置*/
	@Override
	@OnClick({R.id.rlTitle,R.id.setting_layout,R.id.iv_choose_sort })
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rlTitle:
				// The title bar pops the back stack of this fragment's manager.
				getFragmentManager().popBackStack();
				break;
			case R.id.setting_layout:
				Intent intent1 = new Intent(getActivity(), SearchContntActivity.class);
				intent1.putExtra("otype","5");
				startActivity(intent1);
				break;
			case R.id.iv_choose_sort:
				showCameraDialog(iv_choose_sort);
				break;
		}
	}
	
	/** 实现图片轮播*/
	private void initBanner(ArrayList<String> imageUrlList) {
		// ImagePagerAdapter gets both the URLs and the full advert items, with looping turned on.
		mViewFlow.setAdapter(new ImagePagerAdapter(getActivity(),imageUrlList,Advertise_result.data.datas,null).setInfiniteLoop(true));
		mViewFlow.setSideBuffer(imageUrlList.size());
		mViewFlow.setFlowIndicator(mFlowIndicator);
		mViewFlow.setViewGroup(ll_viewpager);
		mViewFlow.setTimeSpan(4500);
		// Starts at size*1000, e.g. 3 images give 3000, an exact multiple of the image count far
		// from position 0, leaving room to swipe backwards; the auto flow timer then starts.
		mViewFlow.setSelection(imageUrlList.size() * 1000);
		mViewFlow.startAutoFlowTimer();
	}  
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Pairs with the registration in setView on the same activity.
		getActivity().unregisterReceiver(upbBroadCast);
	}
	
	/** 在PopupWindow中显示所有帖子的列表*/
	private void showCameraDialog(View v) {
		final WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_classify_choose_view, null);
		ListView lv_food_list = (ListView) view.findViewById(R.id.lv_food_list);
		// Popup rows are the tab names from title, so a row's position is its tab index.
		Activity_Classify_ChooseAdapter adapter = new Activity_Classify_ChooseAdapter(getActivity(), title);
		lv_food_list.setAdapter(adapter);
		lv_food_list.setOnItemClickListener( this);
		ppCamera = new PopupWindow(getActivity());
		// A background drawable together with outside touch lets a tap outside the popup dismiss
		// it.
		ppCamera.setBackgroundDrawable(new BitmapDrawable());
		ppCamera.setTouchable(true);
		ppCamera.setOutsideTouchable(true);
		ppCamera.setContentView(view);
		ppCamera.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		ppCamera.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		ppCamera.setAnimationStyle(R.style.Animations_PopDownMenu_Center);// 动画
		ppCamera.showAsDropDown(v);
		// Dims the activity window to 0.7 while the popup is open; poponDismissListener sets it
		// back to 1.0.
		lp.alpha = 0.7f;
		getActivity().getWindow().setAttributes(lp);
		ppCamera.setOnDismissListener(new poponDismissListener());
	}
	
	/** 点击实现对应Tabs对象的页面显示*/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The popup list is the only view given this listener, so position is a tab index.
		vp_pager.setCurrentItem(position);
		ppCamera.dismiss();
	}
	
	class poponDismissListener implements PopupWindow.OnDismissListener{

		@Override
		public void onDismiss() {
			// Restores full opacity however the popup ended, by a row click or an outside tap.
			final WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
			lp.alpha = 1.0f;
			getActivity().getWindow().setAttributes(lp);
		}
		
	}
	
	class UpdateBroadCast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Selects the page at the "index" extra, or page 0 when the extra is absent.
			if(intent.getAction().equals("com.valbenex.broadcastreceiverregister.sort_choose")){
				vp_pager.setCurrentItem(intent.getIntExtra("index",0));
			}
		}
	}
}
