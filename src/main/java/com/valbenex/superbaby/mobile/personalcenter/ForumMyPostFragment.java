/*
 * Shows the topics returned by topic.qryMyMamTopic.action in a pull-to-refresh list, paged through
 * the shared pageNum, and opens the detail screen for a tapped row. The first load in initDatas
 * and both pull directions send the same request with response type 0, so all results meet in
 * OnHttpTaskComplete. Page-1 results replace postList and later pages are appended. The adapter
 * wraps postList directly, and OnHttpFailure moves pageNum back after a failed pull-up.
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

public class ForumMyPostFragment extends RootFragment implements AdapterView.OnItemClickListener{
	@ViewInject(R.id.ptr_listview)		
	private PullToRefreshListView ptrListview;
	private boolean hadIntercept;
	private ForumMyPostAdapter adapter;
	private MemberInfo member;
	@ViewInject(R.id.ic_newWork_data)
	private RelativeLayout rl_network_title;
	@ViewInject(R.id.tv_network_title)
	private TextView tv_network_content;
	private ArrayList<Map<String, String>> list=new ArrayList<Map<String,String>>();
	/**
	 * Last requested page, starting at 1; the refresh listener and OnHttpFailure change it.
	 */
	private int pageNum=1;
	/**
	 * Backing list of the adapter; it is cleared and filled in place so the adapter keeps seeing
	 * it.
	 */
	private List<SecondPostInfo> postList=new ArrayList<SecondPostInfo>();
	@Override
	public void setView() {
		setContentView(R.layout.mypost);
		// The token of this member goes into every list request.
		member = RootApp.getMemberInfo(getActivity());
	}

	@Override
	public void initDatas() {
		// Offline, only the banner is shown; the refresh listener is still set below so a later
		// pull can fetch data.
		if (!NetWorkUtil.checkNet(getActivity())) {
			rl_network_title.setVisibility(View.VISIBLE);
		} else {
			doRequest(NetGetAddress.getTokenIdParams(pageNum, member.getTokenid(), 35),Constant.HTTP_URL_HEAD+"topic.qryMyMamTopic.action?", null, 0, false);
		}
		ptrListview .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(UnitUtil.getLabel(getActivity()));  
				// Pull-down starts over at page 1, and the response then clears the old rows.
				// Pull-up asks for pageNum + 1, e.g. 4 after 3, and its rows are appended.
				if (ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) { // 下拉刷新
					pageNum = 1;
					doRequest(NetGetAddress.getTokenIdParams(pageNum, member.getTokenid(), 35), Constant.HTTP_URL_HEAD+"topic.qryMyMamTopic.action?", null, 0, false);
				} else if (ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					pageNum++;
					doRequest(NetGetAddress.getTokenIdParams(pageNum, member.getTokenid(), 35), Constant.HTTP_URL_HEAD+"topic.qryMyMamTopic.action?", null, 0, false);
				} else {
					// In any other mode the spinner is stopped with no request.
					ptrListview.onRefreshComplete();
				}

			}
		});
		ptrListview.setOnItemClickListener(this);
	}

	@Override
	public void OnHttpTaskComplete(String result, int type) {
		switch (type) {
		case 0:
			ptrListview.onRefreshComplete(); 
			SecondPostResult postResult=null;
			// When page 1 comes back, the old rows are cleared first so a refresh does not
			// duplicate them.
			if(pageNum==1&&postList.size()>0){
				postList.clear();
				if (adapter!=null) {
					adapter.notifyDataSetChanged();
				}
			}
			postResult=JsonUtils.parseObjectJSON(result, SecondPostResult.class);
			if (postResult.getCode()==200) {
				if (postResult.getData().getDatas().size()>0) {
					rl_network_title.setVisibility(View.GONE);
					postList.addAll(postResult.getData().getDatas());
					// The first non-empty page creates and attaches the adapter on postList; later
					// pages only notify it.
					if (adapter == null || ptrListview.getRefreshableView().getAdapter() == null) {
						adapter = new ForumMyPostAdapter(getActivity(), postList);
						ptrListview.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				}else  {
					// An empty page after the first shows a toast and returns, leaving the current
					// rows. An empty page 1 shows the no-data banner instead.
					if (pageNum>1) {
						ToastUtil.show(getActivity(), getResources().getString(R.string.no_datas));
						return;
					}
					tv_network_content.setText("暂无数据");
					rl_network_title.setVisibility(View.VISIBLE);
				}
			}else {
				ToastUtil.show(getActivity(), postResult.getMessage());
			}
			break;
		}
	}
	@Override
	public void OnHttpNetWork(String msg) {
	
	}
	@Override
	public void OnHttpFailure(String msg) {
		// A failed pull-up puts pageNum back, e.g. from 3 to 2, so the next pull-up asks for page
		// 3 again. Failures on pull-down leave pageNum at 1.
		if (ptrListview.isRefreshing() && ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END && pageNum > 1) {
			pageNum--;
		}
		ptrListview.onRefreshComplete();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent(getActivity(),PostDetailActivity.class);
		// The list's header takes position 0, so position minus one is the index into postList.
		intent.putExtra("id", postList.get(position-1).getId());
		// The post type is added only when rtype is non-null and non-empty.
		if (postList.get(position-1).getRtype()!=null&&postList.get(position-1).getRtype().length()>0) {
			intent.putExtra("postType",postList.get(position-1).getRtype());
		}
		startActivity(intent);
	}
}
