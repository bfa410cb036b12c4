/*
 * Lists the member's saved addresses in a pull-to-refresh list, paged by pageNum. getAddress
 * requests the current page with the stored token, or sends the user to login when no member is
 * stored. OnHttpTaskComplete replaces the list on page 1 and appends to it on later pages.
 * Pull-down resets to page 1 and pull-up advances one page. The UpBroadCast receiver, registered
 * in setView and unregistered in onDestroy, reloads page 1 whenever AddressEditActivity broadcasts
 * a saved address.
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.adapter.AddressAdapter;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.valbenex.superbaby.mobile.entity.MyAddressLevel1;
import com.valbenex.superbaby.mobile.entity.MyAddressLevel3;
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

/**
 * 我的地址
 * 
 * 
 */
public class AddressListActivity extends RootActivity{
	@ViewInject(R.id.rlTitle)
	private RelativeLayout rl_title;
	@ViewInject(R.id.ic_newWork_data)
	private RelativeLayout rl_network_title;
	@ViewInject(R.id.tv_content)
	private CustomFontTextView titleTip;
	@ViewInject(R.id.ptr_listview)	
	private PullToRefreshListView lvAddressList;
	/**
	 * 1-based page of the latest request. Pull-up increments it before requesting, and getAddress
	 * steps it back when the network is unavailable.
	 */
	private int pageNum = 1;
	@ViewInject(R.id.tv_network_title)
	private TextView tv_network_content;
	private int mPosition;
	private MemberInfo info;

	private MyAddressLevel1 address  ;
	private AddressAdapter mAdapter = null;
	private UpBroadCast  broad = new UpBroadCast();
	/**
	 * Backing list shared with AddressAdapter. The adapter is built once over this same list, so
	 * clearing or appending here changes what it shows.
	 */
	List<MyAddressLevel3> list = new ArrayList<MyAddressLevel3>();
	
	@Override
	public void setView() {
		setContentView(R.layout.address_list_activity);
		IntentFilter finlter = new IntentFilter();
		finlter.addAction("com.valbenex.broadcastreceiverregister.addresssucceed");
		registerReceiver(broad, finlter);
	}

	public void getAddress(){
		info = RootApp.getMemberInfo(AddressListActivity.this);
		if (info != null) {
			// When offline, the code shows the network banner, undoes the pull-up increment and
			// ends the refresh spinner. For example, on page 2 a pull-up makes pageNum 3, then
			// this branch sets it back to 2, so the next pull-up asks for page 3 again.
			if (!NetWorkUtil.checkNet(this)) {
				rl_network_title.setVisibility(View.VISIBLE);
				if (pageNum > 1) {
					pageNum--;
				}
				lvAddressList.onRefreshComplete();
			}else {
				doRequest(NetGetAddress.getTokenIdParams(pageNum,info.getTokenid() , 21), Constant.HTTP_URL_HEAD+"address.qryAddress.action?", null, 0, false);
			}
		}else{
			// With no stored member there is no token to send, so the screen opens login and
			// closes itself.
			IntentUtil.jump(AddressListActivity.this,LoginActivity.class);
			AddressListActivity.this.finish();
		}
	}
	@Override
	public void initDatas() {

		titleTip.setText("我的地址");
		getAddress();
		lvAddressList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						UnitUtil.getLabel(AddressListActivity.this));
				// Any mode other than the two pull directions only stops the refresh indicator and
				// sends no request.
				if (lvAddressList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					pageNum = 1;
					getAddress();
				} else if (lvAddressList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					pageNum++;
					getAddress();
				} else {
					lvAddressList.onRefreshComplete();
				}
			}
		});
	}

	@Override
	public void OnHttpTaskComplete(String result, int requestCode) {

		switch (requestCode) {
		case 0:
			// The spinner is stopped before parsing, so it ends whatever the outcome.
			lvAddressList.onRefreshComplete();

			address = JsonUtils.parseObjectJSON(result, MyAddressLevel1.class);
			if (address.code == 200) {
				// Page 1 means a fresh load (first open, pull-down or broadcast), so old rows are
				// dropped before the new ones are added.
				if (pageNum == 1 && list.size() > 0) {
					list.clear();
				}
				if (address.data.datas.size() > 0) {
					list.addAll(address.data.datas);
					rl_network_title.setVisibility(View.GONE);
					if (mAdapter == null) {
						mAdapter = new AddressAdapter(this,list);
						lvAddressList.setAdapter(mAdapter);
					} else {
						// Setting the same adapter again makes the list redraw from the grown
						// backing list.
						lvAddressList.setAdapter(mAdapter);
					}
				} else {
					// An empty later page only shows the no-data toast. An empty first page shows
					// "暂无数据" in the banner instead.
					if (pageNum > 1) {
						ToastUtil.show(AddressListActivity.this,getResources().getString(R.string.no_datas));
					} else {
						tv_network_content.setText("暂无数据");
						rl_network_title.setVisibility(View.VISIBLE);
					}
					if (lvAddressList != null) {
						lvAddressList.setAdapter(mAdapter);
					}
				}
				}else{
					ToastUtil.show(AddressListActivity.this,address.message);
				}


			break;

		}
	}

	@Override
	public void OnHttpNetWork(String result) {

	}

	@Override
	public void OnHttpFailure(String msg) {

	}

	@OnClick({ R.id.rlTitle, R.id.tv_newaddres })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlTitle:
			AddressListActivity.this.finish();
			break;
		case R.id.tv_newaddres:
			IntentUtil.jump(AddressListActivity.this,AddressEditActivity.class);
			break;
		default:
			break;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broad);
	}

	class UpBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// pageNum is reset before reloading, so the new result replaces the list instead of
			// being appended to it.
			if (intent.getAction().equals("com.valbenex.broadcastreceiverregister.addresssucceed")) {
				pageNum = 1;
				getAddress();
			}
		}
	}
}
