/*
 * Shows the member's reply topics as a pager tab, using the same paged request and list handling
 * as the reply screen but through the host activity's context. setView stores the member, and
 * initDatas sends the first page request and attaches the click and refresh listeners. Replies are
 * added to postInfo, which backs the adapter and the tap-to-detail lookup. Failures stop the
 * refresh indicator and step pageNum back.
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
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.adapter.ForumMyPostAdapter;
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

public class MyReplyFragment extends RootFragment {
	@ViewInject(R.id.ptr_listview)
	private PullToRefreshListView ptrListview;

	@ViewInject(R.id.ic_newWork_data)
	private RelativeLayout rl_network_title;
	
	private boolean hadIntercept;
	private MemberInfo member;
	/**
	 * 1-based page index; a pull from the start resets it, a pull from the end advances it, and a
	 * failed load steps it back.
	 */
	private int pageNum = 1;
	private ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private ForumMyPostAdapter adapter;
	/**
	 * Shared by the adapter and the click listener; a row's position minus the header maps to an
	 * index here.
	 */
	private List<SecondPostInfo> postInfo = new ArrayList<SecondPostInfo>();

	@ViewInject(R.id.tv_network_title)
	private TextView tv_network_content;
	@Override
	public void setView() {
		setContentView(R.layout.mypost);
		// The member is taken through the host activity, and initDatas reads its token without a
		// check.
		member = RootApp.getMemberInfo(getActivity());
	}

	@Override
	public void initDatas() {
		String tokenId = member.getTokenid();
		if (!NetWorkUtil.checkNet(getActivity())) {
			// When offline, only the panel is shown; the listeners are still attached, so a later
			// pull can load data.
			rl_network_title.setVisibility(View.VISIBLE);
		} else {
			RequestParams params = NetGetAddress.getTokenIdParams(
					pageNum, tokenId, 38);
			doRequest(params,
					Constant.HTTP_URL_HEAD+"topic.qryMyUsedReplyTopic.action?", null, 0,
					false);
		}
		ptrListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Intent intent = new Intent(getActivity(),
						FindSecondDetailActivity.class);

				// The pull-to-refresh header takes position 0, so tapping position 1 opens
				// postInfo entry 0.
				intent.putExtra("id", postInfo.get(position - 1).getId());
				startActivity(intent);
			}
		});
		ptrListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						UnitUtil.getLabel(getActivity()));
				// The mode chooses the page: a pull from the start requests page 1, and a pull
				// from the end requests the next page.
				if (ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					pageNum = 1;
					RequestParams params = NetGetAddress
							.getTokenIdParams(pageNum,
									member.getTokenid(), 38);
					doRequest(
							params,
							Constant.HTTP_URL_HEAD+"topic.qryMyUsedReplyTopic.action?", null,
							0, false);
				} else if (ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					pageNum = pageNum + 1;
					RequestParams params = NetGetAddress
							.getTokenIdParams(pageNum,
									member.getTokenid(), 38);
					doRequest(
							params,
							Constant.HTTP_URL_HEAD+"topic.qryMyUsedReplyTopic.action?", null,
							0, false);
				} else {
					// Any other mode only ends the refresh indicator.
					ptrListview.onRefreshComplete();
				}
			}
		});
	}

	@Override
	public void OnHttpTaskComplete(String result, int index) {

		switch (index) {
		case 0:
			ptrListview.onRefreshComplete();
			// postInfo is only filled in the branch that also assigns adapter, so adapter is
			// already set whenever this clear runs.
			if (pageNum == 1 && postInfo.size() > 0) {
				postInfo.clear();
				adapter.notifyDataSetChanged();
			}
			SecondPostResult postResult = JsonUtils.parseObjectJSON(result,
					SecondPostResult.class);
			if (postResult.getCode() == 200) {
				if (postResult.getData().getDatas().size() > 0) {
					postInfo.addAll(postResult.getData().getDatas());
					// The adapter is also rebuilt when the list view has none, which covers a list
					// view created after the adapter field was set. The new adapter is built over
					// the same postInfo.
					if (adapter == null || ptrListview.getRefreshableView().getAdapter() == null) {
						adapter = new ForumMyPostAdapter(getActivity(), postInfo);
						ptrListview.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				} else {
					// An empty later page only shows a toast. An empty first page shows the panel
					// with the empty-state text.
					if (pageNum > 1) {
						ToastUtil.show(
								getActivity(),
								getResources().getString(
										R.string.no_datas));
					} else {
						tv_network_content.setText("暂无数据");
						rl_network_title.setVisibility(View.VISIBLE);
					}
				}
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
		// pageNum steps back only above 1, so a failed page-1 reload leaves it at 1.
		ptrListview.onRefreshComplete();
		if (pageNum > 1) {
			pageNum = pageNum - 1;
		}
	}

	/**
	 * Unlike the activity version, this only handles the up-to-top button, because the title bar
	 * belongs to the host.
	 */
	@OnClick({R.id.btn_upToTop})
	public void Onclick(View view) {

		switch (view.getId()) {
		case R.id.btn_upToTop:
			// 将listview定位到第一项
			ptrListview.getRefreshableView().setSelection(0);
			break;
			
		default:
			break;
		}
	}

}
