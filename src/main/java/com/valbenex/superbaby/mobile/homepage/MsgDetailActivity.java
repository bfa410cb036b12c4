/*
 * Shows one notice whose title, time and body arrive as Intent extras, and on leaving it sends a
 * broadcast before closing. setView supplies the layout and initDatas fills the injected TextViews
 * from the launching Intent, so initDatas depends on the views having been injected after the
 * layout was set. The HTTP callbacks are empty because this screen makes no requests.
 */
package com.valbenex.superbaby.mobile.homepage;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.root.RootActivity;

public class MsgDetailActivity extends RootActivity{
	@ViewInject(R.id.tv_content)
	private TextView tvContent;
	@ViewInject(R.id.tv_notic_title)
	private TextView tvTitle;
	@ViewInject(R.id.tv_notic_time)
	private TextView tvTime;
	@ViewInject(R.id.tv_notice_content)
	private TextView noticeContent;
	
	@Override
	public void setView() {
		setContentView(R.layout.message_detail_layout);
		
	}

	@Override
	public void initDatas() {
		// Header text is fixed; only the fields below it come from the Intent.
		tvContent.setText("公告详情");
		// The keys "title", "time" and "content" must match what the launching screen puts in its
		// extras.
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		String time = intent.getStringExtra("time");
		String content = intent.getStringExtra("content");
		
		tvTitle.setText(title);
		tvTime.setText(time);
		// Four tab characters are prepended so the body text starts indented.
		noticeContent.setText("\t\t\t\t"+content);
	}

	@OnClick({R.id.rlTitle})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rlTitle:
			// Before closing, any receiver registered for this action is told with type "01", so
			// the screen that listens can react to the notice having been viewed.
			Intent intent = new Intent("com.valbenex.broadcastreceiverregister.message");
			intent.putExtra("type", "01");
			sendBroadcast(intent);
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
