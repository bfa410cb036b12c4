/*
 * Shows a pull-to-refresh list on a screen whose shared title bar is recoloured and given a back
 * arrow, with its search field and button hidden. initDatas fills the list with six rows, each
 * holding "name" → "hehe". The HTTP callbacks are empty, so no server data ever reaches the list.
 * Tapping the title text closes the screen.
 */
package com.valbenex.superbaby.mobile.goods;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.adapter.Commodity_Mesage_Adapter;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.widget.CustomFontEditText;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Activity_Commodity_Mesage extends RootActivity {

	@ViewInject(R.id.goods_tv_shopName)
	private CustomFontTextView tv_name;

	@ViewInject(R.id.pc_btn_login)
	private Button btn_search;

	@ViewInject(R.id.et_arrow_common)
	private CustomFontEditText et_search;

	@ViewInject(R.id.rl_commonTitle)
	private RelativeLayout rlCommonTitle;

	@ViewInject(R.id.goods_iv_head)
	private ImageView ivTitlePic;

	@ViewInject(R.id.ptr_listview)
	private PullToRefreshListView lv_list;

	/**
	 * Backing rows for the adapter; the adapter gets this same list object, and each call to
	 * initDatas appends six more rows.
	 */
	ArrayList<Map<String, String>> arr = new ArrayList<Map<String, String>>();

	@Override
	public void setView() {
		setContentView(R.layout.activity_commodity_mesage_view);
	}

	@Override
	public void initDatas() {
		rlCommonTitle.setBackgroundColor(getResources().getColor(R.color.commodity_evaluate));
		ivTitlePic.setBackgroundResource(R.drawable.left_arrow);
		tv_name.setText("商品评价");
		et_search.setVisibility(View.INVISIBLE);
		btn_search.setVisibility(View.INVISIBLE);
		
		// Each pass creates a new HashMap, so the six rows are separate objects that share only
		// the same single key and value.
		for (int i=0;i<6;i++){
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", "hehe");
			arr.add(map);
		}
		Commodity_Mesage_Adapter adapter = new Commodity_Mesage_Adapter(this, arr);
		lv_list.setAdapter(adapter);
	}

	/**
	 * Only the title text is bound, so the only click path is finishing the activity.
	 */
	@OnClick({ R.id.goods_tv_shopName })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goods_tv_shopName:
			finish();
			break;
		}
	}

	@Override
	public void OnHttpTaskComplete(String result, int code) {

	}

	@Override
	public void OnHttpNetWork(String string) {

	}

	@Override
	public void OnHttpFailure(String string) {

	}

}
