/*
 * Shows the topic posts returned by the qryMyUsedColTopic request in a pull-to-refresh list, one
 * page at a time, and opens FindSecondDetailActivity for a tapped row. setView loads the member
 * whose token initDatas and the refresh listener send. Every request uses type 0, so
 * OnHttpTaskComplete has a single real case. pageNum is shared by the refresh listener, the
 * success handler and OnHttpFailure. When there is no network at start, a banner is shown and no
 * request is made.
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
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.adapter.MyPostAdapter;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.valbenex.superbaby.mobile.entity.SecondPostInfo;
import com.valbenex.superbaby.mobile.entity.SecondPostResult;
import com.valbenex.superbaby.mobile.findsecond.FindSecondDetailActivity;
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

public class MyCollectFragment extends RootFragment {

	@ViewInject(R.id.ptr_listview)
	private PullToRefreshListView ptrListview;
	@ViewInject(R.id.ic_newWork_data)
	private RelativeLayout rl_network_title;
	@ViewInject(R.id.tv_network_title)
	private TextView tv_network_content;
	/**
	 * One-based page number. A pull from the start resets it, a pull from the end raises it, and a
	 * failure lowers it.
	 */
	private int pageNum = 1;
	private MemberInfo member;
	private ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();

	private MyPostAdapter adapter;
	/**
	 * Accumulates every page loaded so far and backs the adapter.
	 */
	private List<SecondPostInfo> postInfo = new ArrayList<SecondPostInfo>();
	private boolean hadIntercept;

	@Override
	public void OnHttpNetWork(String msg) {

	}

	@Override
	public void OnHttpFailure(String msg) {
		// Unlike the circles screen, any failure rolls the page back, whatever the pull mode. A
		// failure on page 1 leaves it at 1; a failed pull-up on page 4 leaves it at 3.
		ptrListview.onRefreshComplete();
		if (pageNum > 1) {
			pageNum--;
		}
	}

	@Override
	public void setView() {
		setContentView(R.layout.mypost);
		// initDatas and the refresh listener read its token, so this must be set first.
		member = RootApp.getMemberInfo(getActivity());
	}

	@Override
	public void initDatas() {
		// When offline, the banner is shown and no request is sent, but the listeners below are
		// still attached so a pull can retry later.
		if (!NetWorkUtil.checkNet(getActivity())) {
			rl_network_title.setVisibility(View.VISIBLE);
		} else {
			doRequest(NetGetAddress.getTokenIdParams(pageNum,
					member.getTokenid(), 33),
					Constant.HTTP_URL_HEAD+"topic.qryMyUsedColTopic.action?", null, 0,
					false);
		}

		ptrListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getActivity(),
						FindSecondDetailActivity.class);
				// Position 0 is the list's own header row, so position 1 maps to postInfo index 0.
				intent.putExtra("id", postInfo.get(position - 1).getId());

				startActivity(intent);
			}
		});

		ptrListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						UnitUtil.getLabel(getActivity()));
				if (ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					// A page-1 reload makes the type 0 handler clear postInfo before it appends.
					pageNum = 1;
					doRequest(NetGetAddress.getTokenIdParams(pageNum,
							member.getTokenid(),
							33),
							Constant.HTTP_URL_HEAD+"topic.qryMyUsedColTopic.action?", null,
							0, false);
				} else if (ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					pageNum++;
					doRequest(NetGetAddress.getTokenIdParams(pageNum,
							member.getTokenid(),
							33),
							Constant.HTTP_URL_HEAD+"topic.qryMyUsedColTopic.action?", null,
							0, false);
				} else {
					// Other modes only stop the spinner.
					ptrListview.onRefreshComplete();
				}
			}
		});
	}

	@Override
	public void OnHttpTaskComplete(String result, int type) {
		switch (type) {
		case 0:
			ptrListview.onRefreshComplete();
			// Old rows are cleared and a fresh adapter is attached over the emptied list, so stale
			// posts vanish before the new page is added.
			if (pageNum == 1 && postInfo.size() > 0) {
				postInfo.clear();
				adapter = new MyPostAdapter(getActivity(), postInfo);
				ptrListview.setAdapter(adapter);
			}
			SecondPostResult postResult = JsonUtils.parseObjectJSON(result,
					SecondPostResult.class);
			if (postResult.getCode() == 200) {
				if (postResult.getData().getDatas().size() > 0) {

					postInfo.addAll(postResult.getData().getDatas());
					// A notify is enough when the attached adapter already wraps postInfo. A new
					// adapter is built only when none exists or none is attached to the list.
					if (adapter == null || ptrListview.getRefreshableView().getAdapter() == null) {
						adapter = new MyPostAdapter(getActivity(), postInfo);
						ptrListview.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				} else {
					if (pageNum > 1) {
						ToastUtil.show(getActivity(),
								getResources().getString(R.string.no_datas));
					} else {
						// An empty first page reuses the network banner with a no-data message. An
						// empty later page shows only a toast.
						tv_network_content.setText("暂无数据");
						rl_network_title.setVisibility(View.VISIBLE);
					}
				}

			} else {
				ToastUtil.show(getActivity(), postResult.getMessage());
			}

			break;

		default:
			break;
		}
	}

	@OnClick(value = { R.id.btn_upToTop })
	public void Onclick(View v) {
		switch (v.getId()) {
		case R.id.btn_upToTop:
			// Jumps the list back to its first row.
			ptrListview.getRefreshableView().setSelection(0);

			break;
		default:
			break;
		}
	}
}
