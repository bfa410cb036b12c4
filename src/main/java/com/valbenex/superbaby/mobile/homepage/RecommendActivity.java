/*
 * Lists recommended topics page by page from the server and opens a topic's comments when a row is
 * tapped. initDatas sends the first request for page 1, or shows the network banner when offline,
 * and the pull-to-refresh listener sends further requests using the shared pageNum. Every response
 * comes back through OnHttpTaskComplete with type 0, which merges the page into arr, the list
 * backing the adapter. OnHttpFailure undoes the page increment so a later pull asks for the same
 * page again.
 */
package com.valbenex.superbaby.mobile.homepage;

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
import com.valbenex.superbaby.mobile.adapter.RecommendTopicAdapter;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.RecommendTopicLevel1;
import com.valbenex.superbaby.mobile.entity.RecommendTopicLevel3;
import com.valbenex.superbaby.mobile.momalliance.Activity_Comments_Content;
import com.valbenex.superbaby.mobile.net.NetGetAddress;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.utils.JsonUtils;
import com.valbenex.superbaby.mobile.utils.NetWorkUtil;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.utils.UnitUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.ArrayList;
import java.util.List;

public class RecommendActivity extends RootActivity implements AdapterView.OnItemClickListener{
	@ViewInject(R.id.tv_content)
	private CustomFontTextView tv_content;
	@ViewInject(R.id.ptr_listview)
	private PullToRefreshListView lv_list;
	@ViewInject(R.id.ic_newWork_data)
	private RelativeLayout rl_network_title;
	@ViewInject(R.id.tv_network_title)
	private  TextView tv_network_content;
	/**
	 * Holds the most recently parsed response.
	 */
	private RecommendTopicLevel1 Recommend_result;
	private RecommendTopicAdapter adapter;
	/**
	 * Page currently requested: set to 1 by pull-down, raised by pull-up, lowered again on
	 * failure.
	 */
	public int pageNum=1;
	/**
	 * Backing list shared with the adapter, so it is changed in place and then notified rather
	 * than replaced.
	 */
	private List<RecommendTopicLevel3> arr = new ArrayList<RecommendTopicLevel3>();
	@Override
	public void setView() {
		setContentView(R.layout.daily_expert);
	}

	@Override
	public void initDatas() {
		// Offline, the banner is shown and no request is made; the list stays empty until a
		// refresh is pulled.
		if(!NetWorkUtil.checkNet(this)){
			rl_network_title.setVisibility(View.VISIBLE);
		}else{
			String urlString=Constant.HTTP_URL_HEAD+"topic.qryPushTopic.action?";
			RequestParams params = NetGetAddress.getTokenIdParams(pageNum,null, 59);
			// The loading text and the final true apply only to this first load; refreshes pass
			// null and false because the pull-to-refresh header already shows progress.
			doRequest(params, urlString, "正在加载...", 0, true);
		}
		tv_content.setText("推荐贴");
		lv_list.setOnItemClickListener(this);
		lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// A shared static player is stopped and released before reloading, so playback started
			// from a row does not keep running after its list is refreshed.
			if(Constant.play!=null){
				Constant.play.stop();
				Constant.play.release();
			}
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(UnitUtil.getLabel(RecommendActivity.this));
			// Pulling down restarts at page 1; pulling up asks for the next page. Any other mode
			// just ends the refresh.
			if (lv_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
				pageNum = 1;
				String urlString=Constant.HTTP_URL_HEAD+"topic.qryPushTopic.action?";
				RequestParams params = NetGetAddress.getTokenIdParams(pageNum,null, 59);
				doRequest(params, urlString, null, 0, false);
			} else if (lv_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
				pageNum ++;
				String urlString=Constant.HTTP_URL_HEAD+"topic.qryPushTopic.action?";
				RequestParams params = NetGetAddress.getTokenIdParams(pageNum,null, 59);
				doRequest(params, urlString, null, 0, false);
			} else {
				lv_list.onRefreshComplete();
			}
			}
		});
	
	}

	@Override
	public void OnHttpNetWork(String msg) {

	}

	@Override
	public void OnHttpTaskComplete(String result, int type) {
		
		switch (type) {
		case 0:
			// The refresh spinner is stopped first, whatever the response turns out to be.
			lv_list.onRefreshComplete();
			// When page 1 comes back, the old rows are cleared so that a pull-down replaces the
			// list instead of appending duplicates.
			if (pageNum == 1 && arr.size() > 0) {
				arr.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			Recommend_result = JsonUtils.parseObjectJSON(result, RecommendTopicLevel1.class);
			// Only code 200 counts as success; otherwise the server's message is shown as a toast.
			if (Recommend_result.code == 200) {
				if (Recommend_result.data.datas.size() > 0) {
					arr.addAll(Recommend_result.data.datas);
					rl_network_title.setVisibility(View.GONE);
					// The adapter is created on the first non-empty page and only notified after
					// that, because it keeps a reference to arr.
					if(adapter == null){
						adapter = new RecommendTopicAdapter(this,arr);
						lv_list.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
				} else {
					// An empty later page only shows a toast and leaves the list as it is. An
					// empty page 1 shows the banner with "no data" text instead.
					if (pageNum > 1) {
						ToastUtil.show(this, getResources().getString(R.string.no_datas));
					} else {
						tv_network_content.setText("暂无数据");
						rl_network_title.setVisibility(View.VISIBLE);
					}	
				}
			} else {
				ToastUtil.show(this,Recommend_result.message);
			}
			break;
		}
	}

	@Override
	public void OnHttpFailure(String msg) {
		lv_list.onRefreshComplete();
		// Takes back the increment from a failed pull-up. For example, if page 3 fails, pageNum
		// returns to 2, so the next pull-up requests page 3 again.
		if (pageNum > 1) {
			pageNum--;
		}
	}
	
	@OnClick({R.id.rlTitle})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlTitle:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent(this,Activity_Comments_Content.class);
		// The position is shifted down by one because the pull-to-refresh list puts its header row
		// at position 0, so position 1 maps to arr.get(0).
		i.putExtra("id", arr.get(position-1).id);
		startActivity(i);
	}
}
