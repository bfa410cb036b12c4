/*
 * Lists the signed-in member's orders page by page in a pull-to-refresh list and opens an order's
 * shop as a web page when it is tapped. The member comes from the constructor or, failing that,
 * from RootApp in setView, which also inflates and injects the views and so must run before
 * initDatas. initDatas loads the first page (flag 0) and sets up the pull-down and pull-up
 * listener; OnHttpTaskComplete merges each page into data, the list the adapter shows. A tap saves
 * the shop id and name, and getHtmlAk requests an ak (flag 1) whose reply builds the shop URL.
 */
package com.valbenex.superbaby.mobile.personalcenter;

import android.content.Intent;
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

/**
 * The fragment is its own item-click listener, set on the list in initDatas.
 */
public class OrderListFragment extends RootFragment implements
		AdapterView.OnItemClickListener {
	private boolean flag = true;
	@ViewInject(R.id.ptr_listview)
	private PullToRefreshListView lv_list;
	@ViewInject(R.id.ic_newWork_data)
	private RelativeLayout rl_network_title;
	@ViewInject(R.id.tv_network_title)
	private TextView tv_network_content;
	/**
	 * Page last asked for; pull-down resets it to 1 and pull-up raises it before sending.
	 */
	private int pageNum = 1;
	private MyOrderListAdapter mAdapter = null;
	private boolean isReflesh = false;
	private Thread mThread = new Thread();
	private boolean hadIntercept;
	private int crtState;
	/**
	 * Rows shown by the adapter; page-1 replies clear it and later pages append to it in place.
	 */
	private List<OrderLevel3> data = new ArrayList<OrderLevel3>();
	private OrderLevel1 order;
	private MemberInfo info;
	/**
	 * Shop of the last tapped order, kept until the ak reply in case 1 uses it.
	 */
	private String shopId,shopName;

	/** For the system, which re-creates the page; setView then reads the signed-in member. */
	public OrderListFragment() {
	}

	/**
	 * A null member here is replaced in setView by the one RootApp holds.
	 */
	public OrderListFragment(MemberInfo info) {
		this.info = info;
	}

	@Override
	public void setView() {
		if (info == null) {
			info = RootApp.getMemberInfo(getActivity());
		}
		// Injection runs right after inflation so the ViewInject fields exist before initDatas
		// touches them.
		v = inflater.inflate(R.layout.my_order_fragment, null);
		ViewUtils.inject(this, v);
	}

	@Override
	public void initDatas() {
		// When offline, only the no-network bar is shown and no first request is sent.
		if (!NetWorkUtil.checkNet(getActivity())) {
			rl_network_title.setVisibility(View.VISIBLE);
		} else {
			doRequest(NetGetAddress.getTokenIdParams(pageNum,
					info.getTokenid(), 21),
					Constant.HTTP_URL_HEAD+"odBase.qryMyOrder.action?", null, 0, false);
		}
		lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						UnitUtil.getLabel(getActivity()));
				// Pull-down reloads page 1; pull-up raises pageNum, e.g. from 1 to 2, and requests
				// it; any other mode only stops the spinner.
				if (lv_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					pageNum = 1;
					doRequest(NetGetAddress.getTokenIdParams(pageNum,
							info.getTokenid(), 21),
							Constant.HTTP_URL_HEAD+"odBase.qryMyOrder.action?", null,
							0, false);
				} else if (lv_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					pageNum++;
					doRequest(NetGetAddress.getTokenIdParams(pageNum,
							info.getTokenid(), 21),
							Constant.HTTP_URL_HEAD+"odBase.qryMyOrder.action?", null,
							0, false);
				} else {
					lv_list.onRefreshComplete();
				}
			}
		});

		lv_list.setOnItemClickListener(this);
	}

	@Override
	public void OnHttpTaskComplete(String result, int flag) {
		switch (flag) {
		case 0:// 订单数据获取
			lv_list.onRefreshComplete();
			// A page-1 reply replaces the rows: old ones are cleared before the new page is added.
			if (pageNum == 1 && data.size() > 0) {
				data.clear();
				if (mAdapter != null)
					mAdapter.notifyDataSetChanged();
			}
			order = JsonUtils.parseObjectJSON(result, OrderLevel1.class);
			if (order.code == 200) {
				if (order.data.datas.size() > 0) {
					rl_network_title.setVisibility(View.GONE);
					data.addAll(order.data.datas);
					// A new adapter is also created when the list view has none attached, even
					// though mAdapter is already set.
					if (mAdapter == null || lv_list.getRefreshableView().getAdapter() == null) {
						mAdapter = new MyOrderListAdapter(getActivity(), data, 0);
						lv_list.setAdapter(mAdapter);
					} else {
						mAdapter.notifyDataSetChanged();
					}
				} else {
					// An empty later page only shows a toast; pageNum stays at the page that was
					// asked for.
					if (pageNum > 1) {
						ToastUtil.show(getActivity(),
								getString(R.string.no_datas));
					} else {
						if (mAdapter != null)
							mAdapter.notifyDataSetChanged();
						tv_network_content.setText("暂无数据");
						rl_network_title.setVisibility(View.VISIBLE);
					}
				}
			} else {
				// A non-200 reply shows the server message and leaves the rows and pageNum as they
				// are.
				ToastUtil.show(getActivity(), order.message);
			}
			break;
		case 1:// 获取ak
			try {
				JSONObject jb_ak = new JSONObject(result);
				if (jb_ak.getInt("code") == 200) {
					String data = jb_ak.getString("data");
					// The URL is the business address base, then the shop id, then "?ak=" and the
					// value from data.
					String url = Constant.GET_BUSINESS_ADDRESS + shopId + "?ak=" + data;
					Intent intent = new Intent(getActivity(), ActivityWebview.class);
					intent.putExtra("url", url);
					intent.putExtra("type", "storeInfo");
					intent.putExtra("title", shopName);
					startActivity(intent);
				} else {
					ToastUtil.show(getActivity(), jb_ak.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}		
			break;
		default:
			break;
		}

	}

	@Override
	public void OnHttpNetWork(String result) {

	}

	@Override
	public void OnHttpFailure(String result) {
		// Only a failed pull-up past page 1 gives back its page number, e.g. from 3 to 2; the
		// spinner is stopped in every case.
		if (lv_list.isRefreshing()
				&& lv_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END
				&& pageNum > 1) {
			pageNum--;
		}
		lv_list.onRefreshComplete();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The header row of the pull-to-refresh list shifts positions by one; the shop name comes
		// from the order's nested shop object.
		shopId = data.get(position-1).shopId;
		shopName = data.get(position-1).shop.name;
		getHtmlAk();
	}
	
	/**
	 * 获取ak后打开商店网页
	 */
	public void getHtmlAk() {
		// Without a member, the login screen opens and the host activity is finished.
		if (info == null) {
			IntentUtil.jump(getActivity(), LoginActivity.class);
			getActivity().finish();
		} else {
			doRequest(NetGetAddress.getTokenIdParams(1, info.getTokenid(),
					20), Constant.HTTP_URL_HEAD+"member.createToken.action?", null,
					1, false);
		}
	}
}
