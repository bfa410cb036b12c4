/*
 * Lists reminders built locally and opens the reminder detail screen when any row is tapped.
 * initDatas creates the rows, binds them through RemindInfoAdapter to the pull-to-refresh list and
 * installs the click handler. The HTTP callbacks are empty because no server call is made.
 */
package com.valbenex.superbaby.mobile.homepage;

import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.adapter.RemindInfoAdapter;
import com.valbenex.superbaby.mobile.entity.RemindInfo;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.utils.IntentUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.ArrayList;
import java.util.List;

public class RemindInfoActivity extends RootActivity{
	@ViewInject(R.id.tv_content)
	private CustomFontTextView tvTitle;
	@ViewInject(R.id.ptr_listview)
	private PullToRefreshListView ptrListview;
	@Override
	public void setView() {
		setContentView(R.layout.remind_info_layout);
	}
	@Override
	public void initDatas() {
		tvTitle.setText("提醒信息");
		List<RemindInfo> list = new ArrayList<RemindInfo>();
		// Ten sample rows are made. Their month labels run from the loop index, so they read "0月"
		// through "9月", and every row shares the same title and time.
		for (int i=0;i<10;i++) {
			RemindInfo info = new RemindInfo();
			info.month = ""+i+"月";
			info.title = "特别关注 全方位检查 可接种疫苗";
			info.time = "2015-6-9  18:30";
			list.add(info);
		}
		// The adapter gets the local list directly; nothing later changes it, so no notify call is
		// needed.
		RemindInfoAdapter adapter = new RemindInfoAdapter(this,list);
		ptrListview.setAdapter(adapter);
		ptrListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The tapped position is ignored and no extras are passed, so every row opens the
				// same detail screen.
				IntentUtil.jump(RemindInfoActivity.this,RemindDetailActivity.class);
			}
		});
	}
	
	/**
	 * Tapping the title bar closes this list screen.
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
