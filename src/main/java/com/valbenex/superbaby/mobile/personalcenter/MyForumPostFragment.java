/*
 * Lists the member's own forum posts, loaded page by page from "topic.qryMyMamTopic.action" into a
 * pull-to-refresh list. Pull-down reloads page 1 and pull-up fetches the next page; responses
 * accumulate in postList, which the adapter shares. Tapping a row opens PostDetailActivity for
 * that post. A broadcast receiver, registered in setView and unregistered in onDestroy, reloads
 * page 1 when it gets the message reply "mysendPost".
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
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.adapter.ForumMyPostAdapter;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.valbenex.superbaby.mobile.entity.SecondPostInfo;
import com.valbenex.superbaby.mobile.entity.SecondPostResult;
import com.valbenex.superbaby.mobile.momalliance.PostDetailActivity;
import com.valbenex.superbaby.mobile.net.NetGetAddress;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.root.RootFragment;
import com.valbenex.superbaby.mobile.utils.JsonUtils;
import com.valbenex.superbaby.mobile.utils.NetWorkUtil;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.utils.UnitUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的帖子
 */
public class MyForumPostFragment extends RootFragment implements
		AdapterView.OnItemClickListener {

	@ViewInject(R.id.ptr_listview)
	private PullToRefreshListView ptrListview;
	@ViewInject(R.id.ic_newWork_data)
	private RelativeLayout rl_network_title;// 无网络状态下提示网络
	@ViewInject(R.id.tv_network_title)
	private TextView tv_network_content;// 提示内容
	@ViewInject(R.id.tv_content)
	private TextView tvTitle;

	private ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private ForumMyPostAdapter adapter;
	/**
	 * Paging cursor: reset to 1 by pull-down and by the broadcast, incremented by pull-up, and
	 * decremented when a pull-up request fails.
	 */
	private int pageNum = 1;
	/**
	 * Rows from all loaded pages; the adapter is built on this list, so it is changed in place.
	 */
	private List<SecondPostInfo> postList = new ArrayList<>();
	private MemberInfo member;
	/**
	 * Created together with the fragment so that the same instance registered in setView can be
	 * unregistered in onDestroy.
	 */
	private UpBroadCast broad = new UpBroadCast();

	@Override
	public void setView() {
		setContentView(R.layout.mypost_layout);
		member = RootApp.getMemberInfo(getActivity());

		// 注册一个广播
		IntentFilter finlter = new IntentFilter();
		finlter.addAction("com.valbenex.broadcastreceiverregister.message");
		// The receiver is registered on the host activity, so it must be removed from that same
		// activity.
		getActivity().registerReceiver(broad, finlter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This must pair with the registration in setView; it relies on the fragment still being
		// attached to its activity here.
		getActivity().unregisterReceiver(broad);
	}

	@Override
	public void initDatas() {
		tvTitle.setText("逛社区");
		if (!NetWorkUtil.checkNet(getActivity())) {
			// 无网络状态并提示
			rl_network_title.setVisibility(View.VISIBLE);
		} else {
			RequestParams jsonStr = NetGetAddress.getTokenIdParams(pageNum,
					member.getTokenid(), 35);
			doRequest(jsonStr, Constant.HTTP_URL_HEAD+"topic.qryMyMamTopic.action?", "加载中...", 0, true);
		}
		ptrListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						UnitUtil.getLabel(getActivity()));
				// Unlike the first load in MyCommodityActivity, every request here passes the
				// "加载中..." text and true, including those from refreshes.
				if (ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					pageNum = 1;
					RequestParams jsonStr = NetGetAddress.getTokenIdParams(pageNum,
							member.getTokenid(), 35);
					doRequest(jsonStr, Constant.HTTP_URL_HEAD+"topic.qryMyMamTopic.action?", "加载中...", 0, true);
				} else if (ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					pageNum++;
					RequestParams jsonStr = NetGetAddress.getTokenIdParams(pageNum,
							member.getTokenid(), 35);
					doRequest(jsonStr, Constant.HTTP_URL_HEAD+"topic.qryMyMamTopic.action?", "加载中...", 0, true);
				} else {
					ptrListview.onRefreshComplete();
				}
			}
		});
		ptrListview.setOnItemClickListener(this);
	}

	@Override
	public void OnHttpTaskComplete(String result, int id) {
		switch (id) {
		case 0:
			ptrListview.onRefreshComplete();
			// On page 1 the old posts are cleared first, so a pull-down or a broadcast reload
			// replaces the list rather than appending to it.
			if (pageNum == 1 && postList.size() > 0) {
				postList.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			SecondPostResult data = JsonUtils.parseObjectJSON(result,
					SecondPostResult.class);
			if (data.getCode() == 200) {
				if (data.getData().getDatas().size() > 0) {
					postList.addAll(data.getData().getDatas());
					// The panel may still be showing from a missing network or an earlier empty
					// result, so it is hidden once rows arrive.
					rl_network_title.setVisibility(View.GONE);
					// The adapter is rebuilt when the inner ListView has no adapter, not only when
					// the field is null.
					if (adapter == null || ptrListview.getRefreshableView().getAdapter() == null) {
						adapter = new ForumMyPostAdapter(getActivity(), postList);
						ptrListview.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				} else {
					// An empty page after the first shows a "no data" toast; an empty first page
					// shows the panel with "暂无数据".
					if (pageNum > 1) {
						ToastUtil.show(getActivity(),
								getResources().getString(R.string.no_datas));
					} else {
						tv_network_content.setText("暂无数据");
						rl_network_title.setVisibility(View.VISIBLE);
					}
				}
			} else {
				ToastUtil.show(getActivity(), data.getMessage());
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
		// The decrement happens only for a pull-up beyond page 1, while onRefreshComplete runs on
		// every failure.
		if (ptrListview.isRefreshing() && ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END && pageNum > 1) {
			pageNum--;
		}
		ptrListview.onRefreshComplete();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Constant.REPLY_MSG is a static field shared across the app process; it is set to 3
		// before the detail screen starts.
		Constant.REPLY_MSG = 3;
		Intent intent = new Intent(getActivity(), PostDetailActivity.class);
		// The minus one skips the header row the pull-to-refresh list puts before the data rows.
		intent.putExtra("id", postList.get(position - 1).getId());
		// The "postType" extra is added only for a non-null, non-empty rtype, so the detail screen
		// may receive no extra at all.
		if (postList.get(position - 1).getRtype() != null
				&& postList.get(position - 1).getRtype().length() > 0) {
			intent.putExtra("postType", postList.get(position - 1).getRtype());
		}
		startActivity(intent);
	}

	/**
	 * 广播接受者
	 */
	class UpBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.valbenex.broadcastreceiverregister.message")) {
				String reply = intent.getStringExtra("reply");
				// Only the reply "mysendPost" causes a reload. Example: such a broadcast sets
				// pageNum to 1, and the response then clears postList and refills it from page 1.
				if ("mysendPost".equals(reply)) {
					pageNum = 1;
					RequestParams jsonStr = NetGetAddress.getTokenIdParams(pageNum,
							member.getTokenid(), 35);
					doRequest(jsonStr, Constant.HTTP_URL_HEAD+"topic.qryMyMamTopic.action?", "", 0, false);
				}
			}

		}
	}

}
