/*
 * Shows a paged list of content items for one category named in the launching intent. setView
 * reads the title, classification and ctype extras, and initDatas sends the first page request, or
 * shows the network banner when offline. initDatas also wires pull-down refresh and pull-up
 * paging, both of which change pageNum before requesting the same endpoint with type 0.
 * OnHttpTaskComplete adds each page to mNodes, clearing it for page 1, and creates the adapter
 * only once. OnHttpFailure undoes a pull-up's page increment, and tapping a row opens
 * Activity_Content_Details with the item's id.
 */
package com.valbenex.superbaby.mobile.momaSchool;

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
import com.valbenex.superbaby.mobile.adapter.KnowContentAdapter;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.KnowListLevel1;
import com.valbenex.superbaby.mobile.entity.KnowListLevel3;
import com.valbenex.superbaby.mobile.net.NetGetAddress;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.utils.JsonUtils;
import com.valbenex.superbaby.mobile.utils.NetWorkUtil;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.utils.UnitUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.ArrayList;

public class Activity_Know_Classification extends RootActivity implements AdapterView.OnItemClickListener {
	
	@ViewInject(R.id.ptr_listview)
	private PullToRefreshListView lv_list;
		     
	@ViewInject(R.id.tv_content)
	private CustomFontTextView tv_content;
	
	@ViewInject(R.id.tv_network_title)
	private TextView tv_network_content;
	
	@ViewInject(R.id.ic_newWork_data)
	private RelativeLayout rl_network_title;
	
	private KnowContentAdapter adapter;

	/**
	 * 1-based page index shared by the refresh listener, the response handler and the failure
	 * handler; pull-down resets it to 1 and pull-up increments it.
	 */
	private int pageNum = 1;
		
	String title,classification,ctype;
	
	private KnowListLevel1 data;
	
	/**
	 * Holds the items of every page loaded so far; the adapter is built on this same list, so
	 * changes show after notifyDataSetChanged.
	 */
	private ArrayList<KnowListLevel3> mNodes = new ArrayList<KnowListLevel3>();
		
	@Override
	public void setView() {
		setContentView(R.layout.activity_know_classification_view);
		// ctype is sent with every request; title and classification are only passed on to the
		// details screen.
		title = getIntent().getStringExtra("title");
		classification = getIntent().getStringExtra("classification");
		ctype = getIntent().getStringExtra("ctype");
	}

	@Override
	public void initDatas() {
			if (!NetWorkUtil.checkNet(this)) {
				//网络连接失败
				rl_network_title.setVisibility(View.VISIBLE);
			} else {
				//请求
				doRequest(NetGetAddress.getTokenIdParams(pageNum, ctype, 27), Constant.HTTP_URL_HEAD+"content.qryContent.action?", "加载中...", 0, true);
			}				
		tv_content.setText(classification);
		lv_list.setOnItemClickListener(this);
		lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				//更新时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(UnitUtil.getLabel(Activity_Know_Classification.this));
				//下拉刷新
				if(lv_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START){
					// Pull-down restarts at page 1, but the old items are cleared only when the
					// response arrives, so the list stays filled while loading.
					pageNum = 1;
					doRequest(NetGetAddress.getTokenIdParams(pageNum, ctype, 27), Constant.HTTP_URL_HEAD+"content.qryContent.action?", "加载中...", 0, true);
				//上拉加载
				}else if(lv_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					// With pages 1 and 2 loaded, a pull-up asks for page 3; if that request fails,
					// OnHttpFailure sets pageNum back to 2.
					pageNum++;
					doRequest(NetGetAddress.getTokenIdParams(pageNum, ctype, 27), Constant.HTTP_URL_HEAD+"content.qryContent.action?", "加载中...", 0, true);											
				}else{
					// Any other mode just ends the refresh indicator without a request.
					lv_list.onRefreshComplete();		
				}				
			}
		});		
	}
	
	
	@Override
	public void OnHttpTaskComplete(String result, int type) {
		switch (type) {
		case 0:
			// The indicator is stopped first so it also ends on an error code or an empty page.
			lv_list.onRefreshComplete();
			// Only a page-1 response replaces the list; later pages are appended to what is
			// already in mNodes.
			if (pageNum==1 && mNodes.size() > 0) {
				mNodes.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			data = JsonUtils.parseObjectJSON(result, KnowListLevel1.class);	
			if (data.code == 200) {
				mNodes.addAll(data.data.datas);
				if (data.data.datas.size() > 0) {
					rl_network_title.setVisibility(View.GONE);
					if (adapter == null) {
						adapter = new KnowContentAdapter(this,mNodes);
						lv_list.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				} else {
					// An empty later page means paging ran past the end: a toast is shown, the
					// items already loaded stay, and the return skips the no-data banner.
					if(pageNum>1){
						ToastUtil.show(this, getResources().getString(R.string.no_datas));
						return;
					}
					// An empty first page shows the banner with no-data text instead of a list.
					rl_network_title
					.setVisibility(View.VISIBLE);
					tv_network_content.setText("暂无数据");
				}
			} else {
				ToastUtil.show(this, data.message);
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
		lv_list.onRefreshComplete();
		// Undoes the pull-up increment so the next pull-up asks for the same page again; page 1 is
		// never lowered.
		if (pageNum > 1) {
			pageNum--;
		}
		
	}

	
	@OnClick({R.id.rlTitle})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rlTitle:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The pull-to-refresh list puts a header row at position 0, so position - 1 is the index
		// into mNodes.
		Intent intent = new Intent(Activity_Know_Classification.this, Activity_Content_Details.class);
		// the list shows all loaded pages, so look the item up in mNodes
		intent.putExtra("id", mNodes.get(position-1).id);
		intent.putExtra("title", title);
		intent.putExtra("classification", classification);
		startActivity(intent);
	}

	
}
