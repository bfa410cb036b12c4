/*
 * Shows the signed-in member's topics as a paged, pull-to-refresh list, fetched from the server
 * with the member's token id. Each response is parsed into SecondPostResult and its items are
 * appended to postInfo, the list backing a ForumMyPostAdapter. Pulling down resets to page 1,
 * pulling up requests the next page, and a failed request rolls the page number back. Tapping a
 * row opens FindSecondItemActivity with that item's id. initDatas relies on member having been set
 * in setView.
 */
package com.valbenex.superbaby.mobile.community;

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
import com.valbenex.superbaby.mobile.adapter.ForumMyPostAdapter;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.valbenex.superbaby.mobile.entity.SecondPostInfo;
import com.valbenex.superbaby.mobile.entity.SecondPostResult;
import com.valbenex.superbaby.mobile.findsecond.FindSecondItemActivity;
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

public class MyCommutityReplyFragment extends RootFragment {
	/**
	 * Current 1-based page; shared by the refresh listener, the response handler and the failure
	 * handler.
	 */
	private int pageNum=1;
	private ArrayList<Map<String, String>> list = new ArrayList<Map<String,String>>();
	@ViewInject(R.id.ptr_listview)
	private PullToRefreshListView ptrListview;
	@ViewInject(R.id.ic_newWork_data)
	private RelativeLayout rl_network_title;
	@ViewInject(R.id.tv_network_title)
	private  TextView tv_network_content;
	private boolean hadIntercept;
	/**
	 * Backing list handed to the adapter, so it is mutated in place and then the adapter is
	 * notified.
	 */
	private List<SecondPostInfo> postInfo=new ArrayList<SecondPostInfo>();
	private ForumMyPostAdapter adapter;
	private MemberInfo member;
	
	@Override
	public void setView() {
		setContentView(R.layout.mypost);
		// Loaded here because initDatas and every refresh read member's token id.
		member=RootApp.getMemberInfo(getActivity());
	}
	@Override
	public void initDatas() {
		String tokenid=member.getTokenid();
		// When offline, only the banner is shown and no request is sent; a later pull can still
		// trigger a request.
		if(!NetWorkUtil.checkNet(getActivity())){
			rl_network_title.setVisibility(View.VISIBLE);
		}else{
			// Task type 0 routes the response to case 0 in OnHttpTaskComplete.
			doRequest(NetGetAddress.getTokenIdParams(pageNum,tokenid,38), 
					Constant.HTTP_URL_HEAD+"topic.qryMyUsedReplyTopic.action?", null, 0,false);
		}
		ptrListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),FindSecondItemActivity.class);
				// Subtracting one maps list position 1 to index 0 of postInfo, skipping the list's
				// leading header row.
				intent.putExtra("id",postInfo.get(position-1).getId());
				startActivity(intent);
			}
		});
	    ptrListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
	    	@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
	    		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(UnitUtil.getLabel(getActivity()));
				if (ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					// 下拉刷新操作
					pageNum=1;
					doRequest(NetGetAddress.getTokenIdParams(pageNum,member.getTokenid(),38),
									Constant.HTTP_URL_HEAD+"topic.qryMyUsedReplyTopic.action?",
									null, 0, false);
				} else if (ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					// 上滑刷新操作
					pageNum++;
					doRequest(
							NetGetAddress.getTokenIdParams(pageNum, member.getTokenid(),38),
							Constant.HTTP_URL_HEAD+"topic.qryMyUsedReplyTopic.action?", null, 0, false);
				} else {
					// Any other mode just stops the refresh indicator, so it never keeps spinning.
					ptrListview.onRefreshComplete();
				}
			}
		});
	}

	@Override
	public void OnHttpTaskComplete(String result, int taskType) {
		switch (taskType) {
		case 0:
			ptrListview.onRefreshComplete();
			// A page-1 response replaces the list rather than appending, so a pull-down does not
			// duplicate items.
			if(pageNum==1){
				if(postInfo.size()>0)
					postInfo.clear();
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
			}
			SecondPostResult postResult=JsonUtils.parseObjectJSON(result,SecondPostResult.class);
			
			if(postResult.getCode()==200){
				if(postResult.getData().getDatas().size()>0){
					postInfo.addAll(postResult.getData().getDatas());
					// The adapter is created on the first non-empty response; later responses
					// reuse it and only notify it.
					if(ptrListview.getRefreshableView().getAdapter()==null){
						adapter=new ForumMyPostAdapter(getActivity(),postInfo);
						ptrListview.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
				}else{
					// An empty later page means the end was reached (toast), while an empty first
					// page means there is nothing at all (banner).
					if(pageNum>1){
						ToastUtil.show(getActivity(),getResources().getString(R.string.no_datas));
					}else{
						 tv_network_content.setText("暂无数据");
								 rl_network_title.setVisibility(View.VISIBLE);
					  }
					}	
			 }
			break;
		}
	}
	@Override
	public void OnHttpNetWork(String result) {
	}
	@Override
	public void OnHttpFailure(String result) {
		ptrListview.onRefreshComplete();
		// Undoes the pull-up increment so the same page is retried, e.g. a failed request for page
		// 3 leaves pageNum at 2, and the next pull-up asks for 3 again.
		if(pageNum>1){
			pageNum--;
		}
	}
	@OnClick(value={R.id.btn_upToTop})
	public void Onclick(View view) {
		switch (view.getId()) {
		case R.id.btn_upToTop://回顶部
			// Jumps the list back to its first row.
			ptrListview.getRefreshableView().setSelection(0);
			break;
		}
	}
}
