/*
 * Shows the category names passed in the "arr" extra as a list. Tapping one broadcasts the
 * sort_choose action with the tapped index and closes the screen, and the title bar also closes
 * it.
 */
package com.valbenex.superbaby.mobile.momalliance;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.adapter.Activity_Classify_ChooseAdapter;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.ArrayList;

/**
 * 分类选择
 */
public class Activity_Classify_Choose extends RootActivity implements
		AdapterView.OnItemClickListener {

	@ViewInject(R.id.tv_content)
	private CustomFontTextView tv_content_name;// 标题名称

	@ViewInject(R.id.lv_food_list)
	private ListView lv_list;// 列表

	ArrayList<String> title = new ArrayList<String>();

	@Override
	public void setView() {
		setContentView(R.layout.activity_classify_choose_view);

		// Unchecked cast; getSerializableExtra returns null if the caller sent no "arr".
		title = (ArrayList<String>) this.getIntent().getSerializableExtra("arr");
	}

	@Override
	public void initDatas() {
		tv_content_name.setText("分类选择");

		Activity_Classify_ChooseAdapter adapter = new Activity_Classify_ChooseAdapter(this, title);
		
		lv_list.setAdapter(adapter);
		
		lv_list.setOnItemClickListener(this);
	}

	@Override
	public void OnHttpTaskComplete(String result, int reqType) {

	}

	@Override
	public void OnHttpNetWork(String msg) {

	}

	@Override
	public void OnHttpFailure(String msg) {

	}

	@OnClick({ R.id.rlTitle })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlTitle:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the index is sent, so the receiver must map it against the same list order it
		// passed in "arr".
		Intent intent = new Intent("com.valbenex.broadcastreceiverregister.sort_choose");
		intent.putExtra("index", position);
		sendBroadcast(intent);
		finish();
	}
}
