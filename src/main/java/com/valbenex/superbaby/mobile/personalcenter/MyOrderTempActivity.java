/*
 * Shows the member's shopping-cart items as a paged list that can be pulled to refresh. getData
 * reads the logged-in member and requests the current page of the shopcar query. The refresh
 * listener resets pageNum to 1 or advances it before sending the same request. OnHttpTaskComplete
 * parses each reply into MyOrderTempLevel1 and appends its items to the shared data list behind an
 * adapter that is created once. A receiver registered in setView reloads from page 1 when the
 * delete-shop broadcast arrives.
 */
package com.valbenex.superbaby.mobile.personalcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.adapter.MyOrderTempListAdapter;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.valbenex.superbaby.mobile.entity.MyOrderTempLevel1;
import com.valbenex.superbaby.mobile.entity.MyOrderTempLevel3;
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.valbenex.superbaby.mobile.net.NetGetAddress;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.utils.IntentUtil;
import com.valbenex.superbaby.mobile.utils.JsonUtils;
import com.valbenex.superbaby.mobile.utils.NetWorkUtil;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.utils.UnitUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/***
 * 购物车页面
 */
public class MyOrderTempActivity extends RootActivity {

	@ViewInject(R.id.ptr_listview)
	private PullToRefreshListView lvOrderTempList;
	@ViewInject(R.id.rlTitle)
	private RelativeLayout rl_title;
	@ViewInject(R.id.tv_content)
	private CustomFontTextView titleTip;

	/**
	 * 1-based page sent with every request; refresh sets or advances it, and a failed load-more
	 * steps it back.
	 */
	private int pageNum = 1;
	private MemberInfo info;
	private MyOrderTempListAdapter mAdapter = null;
	private MyOrderTempLevel1 orderTemp;
	/**
	 * One instance is created with the activity, so the receiver registered in setView is the same
	 * one unregistered in onDestroy.
	 */
	private UpdateBroadCast upbBroadCast = new UpdateBroadCast();
	/**
	 * Backing list handed to the adapter; it is changed in place, so notifyDataSetChanged is
	 * enough to redraw it.
	 */
	private List<MyOrderTempLevel3> data = new ArrayList<MyOrderTempLevel3>();
	@ViewInject(R.id.tv_network_title)
	private TextView tv_network_content;

	@Override
	public void setView() {
		this.setContentView(R.layout.my_order_temp_activity);
		IntentFilter filter = new IntentFilter();
		// This action string must match the one checked in UpdateBroadCast.onReceive.
		filter.addAction("com.valbenex.broadcastreceiverregister.deleteshop");
		registerReceiver(upbBroadCast, filter);
		// The first load runs only after the receiver is registered, so a delete broadcast
		// arriving later can still trigger a reload.
		getData();
	}

	public void getData() {
		// The member is read again on every call, so a reload triggered by the broadcast uses the
		// current token.
		info = RootApp.getMemberInfo(this);
		if (info != null) {
			if (!NetWorkUtil.checkNet(this)) {
				ToastUtil.show(this, "请连接网络");
			} else {
				RequestParams params = NetGetAddress.getTokenIdParams(
						pageNum, info.getTokenid(), 21);
				// The reply is tagged with index 0, the only index OnHttpTaskComplete handles;
				// this first load passes a message and true, while the refresh paths pass null and
				// false.
				doRequest(params, Constant.HTTP_URL_HEAD+"shopcar.qryShopcar.action?", "加载中...",
						0, true);
			}
		} else {
			// With no member there is no token to send, so the user is sent to login and this
			// screen closes.
			IntentUtil.jump(this, LoginActivity.class);
			this.finish();
		}
	}

	@Override
	public void initDatas() {
		titleTip.setText("购物车");

		lvOrderTempList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						UnitUtil.getLabel(MyOrderTempActivity.this));
				// The pull direction decides the page: pulling from the start reloads page 1, and
				// pulling from the end requests the next page.
				if (lvOrderTempList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					pageNum = 1;
					RequestParams params = NetGetAddress
							.getTokenIdParams(pageNum, info.getTokenid(), 21);
					doRequest(params, Constant.HTTP_URL_HEAD+"shopcar.qryShopcar.action?", null,
							0, false);
				} else if (lvOrderTempList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					// For example, after pages 1 and 2 are shown, a pull from the end requests
					// page 3.
					pageNum = pageNum + 1;
					RequestParams params = NetGetAddress
							.getTokenIdParams(pageNum, info.getTokenid(), 21);
					doRequest(params, Constant.HTTP_URL_HEAD+"shopcar.qryShopcar.action?", null,
							0, false);
				} else {
					// Any other mode only stops the refresh indicator and sends no request.
					lvOrderTempList.onRefreshComplete();
				}
			}
		});
	}

	@OnClick({ R.id.rlTitle, R.id.ClearCache_layout, R.id.Area_layout, R.id.Suggest_layout })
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
	public void OnHttpTaskComplete(String result, int index) {
		switch (index) {
		case 0:
			lvOrderTempList.onRefreshComplete();
			// A page-1 reply replaces the list instead of adding to it. The clear runs before the
			// reply code is checked, so a non-200 page-1 reply still leaves the list empty.
			if (pageNum == 1 && data.size() > 0) {
				data.clear();
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
			orderTemp = JsonUtils.parseObjectJSON(result,
					MyOrderTempLevel1.class);
			// Only code 200 counts as success; any other code shows a failure toast.
			if (orderTemp.code == 200) {
				if (orderTemp.data.datas.size() > 0) {
					data.addAll(orderTemp.data.datas);
					// The adapter is built on the first non-empty page and reused after that,
					// because data is the same list object.
					if (mAdapter == null) {
						mAdapter = new MyOrderTempListAdapter(this, data);
						lvOrderTempList.setAdapter(mAdapter);
					} else {
						mAdapter.notifyDataSetChanged();
					}

				} else {
					// An empty page after page 1 means there is nothing more, so only a toast is
					// shown. An empty page 1 sets the empty-state text instead.
					if (pageNum > 1) {
						ToastUtil.show(
								this,
								getResources().getString(
										R.string.no_datas));
					} else {
						tv_network_content.setText("暂无数据");
						if(mAdapter != null){
							mAdapter.notifyDataSetChanged();
						}
					}
				}
			} else {
				Toast.makeText(getApplicationContext(), "获取失败",
						Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void OnHttpNetWork(String msg) {

	}
	
	@Override
	public void OnHttpFailure(String msg) {
		// This only acts while a pull is in progress, so a failed first load from getData leaves
		// pageNum unchanged.
		if (lvOrderTempList.isRefreshing()) {
			// This undoes the load-more increment so the next pull asks for the same page again.
			// For example, page 3 fails, pageNum goes back to 2, and the next pull requests 3.
			if (lvOrderTempList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END && pageNum > 1) {
				pageNum--;
			}
			lvOrderTempList.onRefreshComplete();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(upbBroadCast);
	}

	/**
	 * 广播更新数据
	 */
	class UpdateBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Setting pageNum to 1 makes OnHttpTaskComplete clear the list, so the cart is rebuilt
			// from the first page.
			if (intent.getAction().equals("com.valbenex.broadcastreceiverregister.deleteshop")) {
				pageNum = 1;
				getData();
			}
		}
	}

}
