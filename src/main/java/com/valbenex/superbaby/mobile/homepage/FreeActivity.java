/*
 * Sets the screen title and builds ten AreaActivityInfo entries, all with the same fixed name and
 * time text, in a local list. It sends no requests and leaves the HTTP callbacks empty, and
 * tapping the title bar finishes the activity.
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

public class FreeActivity extends RootActivity{

	@ViewInject(R.id.ptr_listview)
	private PullToRefreshListView ptrListview;
	@ViewInject(R.id.tv_content)
	private CustomFontTextView tvTitle;
	
	@Override
	public void setView() {
		setContentView(R.layout.area_activity_layout);
	}
	
	@Override
	public void initDatas() {
		tvTitle.setText("免费试用");
		List<AreaActivityInfo> list = new ArrayList<AreaActivityInfo>();
		// Every entry gets identical values, so the list holds ten copies of one record.
		for(int i = 0;i<10;i++){
			AreaActivityInfo info = new AreaActivityInfo();
			info.areaName = "哈米儿童中心";
			info.activityTime = "2015年9月6日至2015年11月8日";
			list.add(info);
		}
	}

	@Override
	public void OnHttpNetWork(String msg) {
		
	}

	@Override
	public void OnHttpFailure(String msg) {
		
	}

	@Override
	public void OnHttpTaskComplete(String result, int type) {
		
	}

	/**
	 * The title bar serves as the back control.
	 */
	@OnClick(R.id.rlTitle)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlTitle:
			finish();
			break;
		default:
			break;
		}

	}

}
