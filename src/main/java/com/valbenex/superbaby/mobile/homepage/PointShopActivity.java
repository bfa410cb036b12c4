/*
 * Shows a screen with a fixed header and a pull-to-refresh list from the area-activity layout,
 * closing when the title bar is tapped. It makes no network calls, so the three HTTP callbacks
 * stay empty.
 */
package com.valbenex.superbaby.mobile.homepage;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.entity.AreaActivityInfo;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.ArrayList;
import java.util.List;

public class PointShopActivity extends RootActivity{
	
	@ViewInject(R.id.tv_content)
	private CustomFontTextView tvTitle;
	@ViewInject(R.id.ptr_listview)
	private PullToRefreshListView ptrListview;
	
	@Override
	public void setView() {
		// Reuses the area-activity layout, which provides both the tv_content header and the
		// ptr_listview list.
		setContentView(R.layout.area_activity_layout);
	}

	@Override
	public void initDatas() {
		// The header is the only view this method changes.
		tvTitle.setText("积分商城");
		List<AreaActivityInfo> list = new ArrayList<AreaActivityInfo>();
		for (int i=0;i<10;i++) {
			AreaActivityInfo info = new AreaActivityInfo();
			info.areaName = "哈米儿童中心";
			info.activityTime = "2015年9月6日至2015年11月8日";
			list.add(info);
		}
		
	}

	/**
	 * The title bar acts as the back control: tapping it ends this activity.
	 */
	@OnClick({R.id.rlTitle})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rlTitle:
			finish();
			break;
		}
	}
	
	@Override
	public void OnHttpNetWork(String msg) {
		
	}

	@Override
	public void OnHttpTaskComplete(String result, int type) {
	}

	@Override
	public void OnHttpFailure(String msg) {
		
	}
}
