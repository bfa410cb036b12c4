/*
 * Shows a tab strip and a pager of four live-list pages kept in sync both ways, plus a search
 * button and a button that fetches a top list and shows it in a dialog. Titles come from a string
 * array and pages from the fragments list, so each title index must match the page at that index.
 * MainActivity calls switchPage to pick a page after the task screen returns.
 */
package com.alritro.mmhelper.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseActivity;
import com.alritro.mmhelper.base.BaseApplication;
import com.alritro.mmhelper.common.adapter.FragmentPagerAdapter;
import com.alritro.mmhelper.common.util.JsonUtil;
import com.alritro.mmhelper.common.util.ToastUtil;
import com.alritro.mmhelper.common.widget.SelectDialog;
import com.alritro.mmhelper.common.widget.mTabWidget;
import com.alritro.mmhelper.http.base.HttpManager;
import com.alritro.mmhelper.http.base.HttpUtil;
import com.alritro.mmhelper.http.response.LiveTopResp;
import com.alritro.mmhelper.common.activity.SearchActivity;
import com.alritro.mmhelper.live.widget.LiveListFragment;
import com.alritro.mmhelper.live.widget.LiveListGridFragment;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class HotFragment extends Fragment {
	Context context;
	private View rootView;
	mTabWidget tabWidget;
	ViewPager viewPager;
	private Fragment firstFragment;
	private Fragment secondFragment;
	private Fragment thirdFragment;
	private Fragment fourthFragment;
	/**
	 * Read at construction from the application context, so it needs no attached activity.
	 */
	private String[] tabTitles = BaseApplication.globalContext.getResources().getStringArray(R.array.segment_controller_strings);
	/**
	 * initViews clears this before filling it, so a recreated view does not add the pages twice.
	 */
	private List<Fragment> fragments= new ArrayList<Fragment>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.rootView = inflater.inflate(R.layout.fragment_hot, container, false);
		// Kept for the search click listener.
		this.context = this.getActivity();
		this.initViews();
		this.bindListeners();
		return this.rootView;
	}
	
	/**
	 * Sets the tab first, then scrolls the pager; onPageSelected then sets the same index again.
	 * MainActivity calls switchPage(1), which shows secondFragment.
	 */
	public void switchPage(int index) {
		this.tabWidget.setSelectIndex(index);
		this.viewPager.setCurrentItem(index, true);
	}
	
	private void initViews() {
		this.tabWidget = (mTabWidget)this.rootView.findViewById(R.id.tabWidget);
		this.tabWidget.addTabs(this.tabTitles);
		this.viewPager = (ViewPager)this.rootView.findViewById(R.id.vp_live_list);
		
		// Each page gets its own number; only page 0 uses LiveListFragment.
		this.firstFragment = new LiveListFragment(1);
		this.secondFragment = new LiveListGridFragment(2);
		this.thirdFragment = new LiveListGridFragment(3);
		this.fourthFragment = new LiveListGridFragment(4);
		
		// 第三页放的是 fourthFragment，第四页放的是 thirdFragment
		this.fragments.clear();
		this.fragments.add(this.firstFragment);
		this.fragments.add(this.secondFragment);
		this.fragments.add(this.fourthFragment);
		this.fragments.add(this.thirdFragment);
		
		// The adapter is given the child fragment manager of this fragment, not the activity's
		// manager.
		this.viewPager.setAdapter(new FragmentPagerAdapter(this.getChildFragmentManager(), this.fragments));
	}
	
	private void bindListeners() {
		// Pager swipes update the highlighted tab.
		this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				tabWidget.setSelectIndex(position);
			}
		});
		
		// Tab taps move the pager with animation.
		this.tabWidget.setOnTabClickListener(new mTabWidget.OnTabClickListener() {
			@Override
			public void onTabClick(int index) {
				viewPager.setCurrentItem(index, true);
			}
		});
		
		this.rootView.findViewById(R.id.iv_hot_search).setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SearchActivity.class);
		        startActivity(intent);
			}
		});

		this.rootView.findViewById(R.id.tv_hot_live).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("channel", "12");
				// Requests the list with channel "12"; a network error shows a fixed toast.
				HttpManager.request(HttpUtil.TYPE_ApplyLadderList, params, new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						ToastUtil.toastMessage("由于网络或其他原因暂时无法获取信息");
					}

					@Override
					public void onResponse(String response, int id) {
						// An invalid response or a detached fragment ends the call without a
						// dialog.
						LiveTopResp resp =JsonUtil.toAssignObject(response, LiveTopResp.class);
						if(!BaseActivity.validResponse(resp))return;
						if(getActivity() == null)return;
						SelectDialog.showTopList(getActivity(), resp.getData().getContent());
					}
				});
			}
			
		});
	}
}
