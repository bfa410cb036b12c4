/*
 * Shows the signed-in member's orders from the qryMyReceiveOrder action as a paged pull-to-refresh
 * list. initDatas asks for page 1 and wires pull-down to reload page 1 and pull-up to fetch the
 * next page. List replies come back tagged 0 in OnHttpTaskComplete; tag 1 handles the token reply
 * that getHtmlAk requests. A tap records the row's shop id and name. A receiver registered in
 * setView and unregistered in onDestroyView removes a row when a broadcast with the "verify"
 * status names its index.
 */
package com.valbenex.superbaby.mobile.personalcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.adapter.MyOrderListAdapter;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.valbenex.superbaby.mobile.entity.OrderLevel1;
import com.valbenex.superbaby.mobile.entity.OrderLevel3;
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.valbenex.superbaby.mobile.net.NetGetAddress;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.root.RootFragment;
import com.valbenex.superbaby.mobile.utils.IntentUtil;
import com.valbenex.superbaby.mobile.utils.JsonUtils;
import com.valbenex.superbaby.mobile.utils.NetWorkUtil;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.utils.UnitUtil;
import com.valbenex.superbaby.mobile.webview.ActivityWebview;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Receiving extends RootFragment implements AdapterView.OnItemClickListener {
	/**
	 * Page number, counted from 1. Pull-down sets it to 1, pull-up adds 1, and a failed pull-up
	 * subtracts it again.
	 */
	private int pageNum = 1;
	private OrderLevel1 order;
	private MyOrderListAdapter mAdapter = null;
	/**
	 * Rows behind the adapter. They are changed in place and each change is followed by
	 * notifyDataSetChanged.
	 */
	private List<OrderLevel3> data = new ArrayList<OrderLevel3>();
	@ViewInject(R.id.ic_newWork_data)
	private RelativeLayout rl_network_title;
	@ViewInject(R.id.tv_network_title)
	private TextView tv_network_content;
	@ViewInject(R.id.ptr_listview)
	private PullToRefreshListView lv_list;
	private boolean hadIntercept;
	/**
	 * Filled by onItemClick and read when a tag-1 token reply builds the store URL.
	 */
	private String shopId,shopName;
	/**
	 * The same instance is registered in setView and unregistered in onDestroyView, as the two
	 * calls require.
	 */
	private UpBroadCast broad = new UpBroadCast();
	
	MemberInfo info;

	/** For the system, which re-creates the page; setView then reads the signed-in member. */
	public Fragment_Receiving() {
	}

	/**
	 * Keeps the given member; setView loads the stored member only when this is null.
	 */
	public Fragment_Receiving(MemberInfo info) {
		this.info = info;
	}

	@Override
	public void setView() {
		if (info == null) {
			info = RootApp.getMemberInfo(getActivity());
		}
		v = inflater.inflate(R.layout.my_order_fragment, null);
		// Must follow inflation, because it binds the @ViewInject fields to views in v.
		ViewUtils.inject(this, v);
		
		IntentFilter finlter = new IntentFilter();
		finlter.addAction("com.valbenex.broadcastreceiverregister.ordercacel");
		// Registered with the view, so broadcasts can remove rows while the list is shown.
		getActivity().registerReceiver(broad, finlter);
	}

	@Override
	public void onDestroyView() {
		// Pairs with the registration in setView.
		getActivity().unregisterReceiver(broad);
		super.onDestroyView();
	}

	@Override
	public void initDatas() {
		// When offline, only the banner shows, but the refresh listener is still attached below so
		// a later pull can retry.
		if (!(NetWorkUtil.checkNet(getActivity()))) {
			rl_network_title.setVisibility(View.VISIBLE);
		} else {
		doRequest(NetGetAddress.getTokenIdParams(pageNum, info.getTokenid(),
				21), Constant.HTTP_URL_HEAD+"odBase.qryMyReceiveOrder.action?",
				null, 0, false);
		}
		lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						UnitUtil.getLabel(getActivity()));
				// A pull from the top restarts at page 1; a pull from the bottom asks for pageNum
				// + 1.
				if (lv_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					pageNum = 1;
					doRequest(NetGetAddress.getTokenIdParams(pageNum,
							info.getTokenid(),
							21),
							Constant.HTTP_URL_HEAD+"odBase.qryMyReceiveOrder.action?",
							null, 0, false);
				} else if (lv_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					++pageNum;
					doRequest(NetGetAddress.getTokenIdParams(pageNum,
							info.getTokenid(),
							21),
							Constant.HTTP_URL_HEAD+"odBase.qryMyReceiveOrder.action?",
							null, 0, false);
				}else{
					// No request is sent for other modes, so the spinner is stopped here.
					lv_list.onRefreshComplete();
				}
			}
		});
		lv_list.setOnItemClickListener(this);
	}

	@Override
	public void OnHttpTaskComplete(String result, int type) {
		switch (type) {
		case 0:
			// Stops the spinner whatever the reply holds.
			lv_list.onRefreshComplete();
			// A page-1 reply drops the old rows first, so a reload does not duplicate them.
			if (pageNum == 1 && data.size()>0) {
				data.clear();
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
			order = JsonUtils.parseObjectJSON(result, OrderLevel1.class);
			if (order.code == 200) {
				if (order.data.datas.size()>0) {
					data.addAll(order.data.datas);
					rl_network_title.setVisibility(View.GONE);
					// The list view gets one adapter over this list; later pages only refresh it.
					if (mAdapter == null || lv_list.getRefreshableView().getAdapter() == null) {
						mAdapter = new MyOrderListAdapter(getActivity(), data,2);
						lv_list.setAdapter(mAdapter);
					} else {
						mAdapter.notifyDataSetChanged();
					}
				}else{
					// An empty later page only shows a toast and the loaded rows stay.
					if (pageNum > 1) {
						ToastUtil.show(getActivity(), getResources().getString(R.string.no_datas));
					}else {
						// An empty first page shows the banner with empty-state text, and the
						// notify redraws the now-empty list.
						tv_network_content.setText("暂无数据");
						rl_network_title.setVisibility(View.VISIBLE);
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
					}
				}
			} else {
				// Shows the server's message on a non-200 code.
				ToastUtil.show(getActivity(), order.message);
			}
			break;
		case 1:
			try {
				JSONObject jb_ak = new JSONObject(result);
				if (jb_ak.getInt("code") == 200) {
					// This local String shadows the data list field within this block.
					String data = jb_ak.getString("data");
					// Joins the shop id from the last tap with the token as the ak value.
					String url = Constant.GET_BUSINESS_ADDRESS+shopId+"?ak="+data;
					Intent intent = new Intent(getActivity(), ActivityWebview.class);
					intent.putExtra("url", url);
					intent.putExtra("type","storeInfo");
					intent.putExtra("title", shopName);
					startActivity(intent);
				} else {
					ToastUtil.show(getActivity(), jb_ak.getString("message"));
				}
			} catch (JSONException e) {
				// A malformed reply is only logged and no page opens.
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void OnHttpNetWork(String msg) {

	}

	@Override
	public void OnHttpFailure(String msg) {
		// A failed pull-up gives back its page step, for example 4 back to 3, so the next pull-up
		// retries the same page.
		if (lv_list.isRefreshing()
				&& lv_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END
				&& pageNum > 1) {
			pageNum--;
		}
		lv_list.onRefreshComplete();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position includes the pull-to-refresh header row
		shopId = data.get(position-1).shopId;
		shopName = data.get(position-1).shop.name;
	}
	
	/**
	 * Requests a token for the store page. With no member it opens login and finishes the host
	 * activity.
	 */
	public void getHtmlAk() {
		if(info==null){
			IntentUtil.jump(getActivity(), LoginActivity.class);
			getActivity().finish();
		}else {
			doRequest(NetGetAddress.getTokenIdParams(1, info.getTokenid(),20),
					Constant.HTTP_URL_HEAD+"member.createToken.action?",
					null, 1, false);
		}
	}
	
	/**
	 * Removes a row when a broadcast on the order action has orderStatue "verify" and an itemIndex
	 * inside data.
	 */
	class UpBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.valbenex.broadcastreceiverregister.ordercacel".equals(intent.getAction())) {
				String orderStatue = intent.getStringExtra("orderStatue");
				int itemIndex = intent.getIntExtra("itemIndex", -1);
				// A missing index reads as -1, and any index outside 0 to size-1 is ignored. For
				// example, with 5 rows, index 5 leaves the list alone.
				if("verify".equals(orderStatue) && itemIndex >= 0 && itemIndex < data.size()){
					data.remove(itemIndex);
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
}
