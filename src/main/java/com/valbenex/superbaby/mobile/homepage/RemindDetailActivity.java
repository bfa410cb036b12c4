/*
 * Shows a static reminder-detail screen: it sets the header text and closes when the title bar is
 * tapped. It sends no requests, so the HTTP callbacks are empty.
 */
package com.valbenex.superbaby.mobile.homepage;

import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

public class RemindDetailActivity extends RootActivity{
	@ViewInject(R.id.tv_content)
	private CustomFontTextView tvTitle;
	
	@Override
	public void setView() {
		setContentView(R.layout.remind_detail_layout);
	}

	@Override
	public void initDatas() {
		// Only the header is filled; the rest of the content comes from the remind_detail_layout
		// resource.
		tvTitle.setText("提醒信息");
	}

	/**
	 * Tapping the title bar finishes the activity and returns to the reminder list.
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
