/*
 * Shows a paged list of experts with pull-to-refresh. Pulling from the top resets to page 1, and
 * pulling from the end asks for the next page; both use type 0 and the same endpoint as the
 * initial load. OnHttpTaskComplete appends each page to expertList, dropping earlier entries when
 * the page is 1, and binds a fresh adapter. The refresh listener and the response handler share
 * pageNum, which is how the handler knows whether a response starts over. Tapping a row opens
 * ExpertOnlineActivity with that expert's id.
 */
package com.valbenex.superbaby.mobile.homepage;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.adapter.ExpertInfoAdapter;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.ExpertInfo;
import com.valbenex.superbaby.mobile.entity.ExpertResult;
import com.valbenex.superbaby.mobile.net.NetGetAddress;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.utils.JsonUtils;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.utils.UnitUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.ArrayList;
import java.util.List;

public class ExpertListActivity extends RootActivity{

	@ViewInject(R.id.tv_content)
	private CustomFontTextView tvTitle;
	@ViewInject(R.id.ptr_listview)
	private PullToRefreshListView ptrListview;
	/**
	 * Page last requested. For example, after two pulls from the end it is 3; a pull from the top
	 * sets it back to 1, and the next response clears the list before adding.
	 */
	private int pageNum = 1;
	/**
	 * Accumulates rows across pages; list positions index into it after the header offset.
	 */
	private List<ExpertInfo> expertList = new ArrayList<ExpertInfo>();
	@Override
	public void setView() {
		setContentView(R.layout.export_layout);
	}
	
	@Override
	public void initDatas() {
		tvTitle.setText("专家在线");
		// The initial load asks for page 1 with the same parameters a pull-from-top uses.
		doRequest(NetGetAddress.getTokenIdParams(pageNum, " ", 64), Constant.HTTP_URL_HEAD+"bsExpertInfo.qryPassExpInfo.action?", "加载中... ", 0, true);
		ptrListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						UnitUtil.getLabel(ExpertListActivity.this));
				// Only the two pull directions trigger a request; any other mode just stops the
				// refresh indicator so it does not stay visible.
				if (ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					pageNum = 1;
					doRequest(
							NetGetAddress.getTokenIdParams(pageNum, " ", 64),
							Constant.HTTP_URL_HEAD+"bsExpertInfo.qryPassExpInfo.action?", " ", 0, false);
				} else if (ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					pageNum++;
					doRequest(
							NetGetAddress.getTokenIdParams(pageNum, " ", 64),
							Constant.HTTP_URL_HEAD+"bsExpertInfo.qryPassExpInfo.action?", " ", 0, false);
				} else {
					ptrListview.onRefreshComplete();
				}
			}
		});
		ptrListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(ExpertListActivity.this,ExpertOnlineActivity.class);
				// the pull-to-refresh header occupies position 0
				intent.putExtra("expertId", expertList.get(position-1).id);
				startActivity(intent);
			}
		});
	}

	@Override
	public void OnHttpNetWork(String msg) {
		
	}

	@Override
	public void OnHttpFailure(String msg) {
		
	}

	@Override
	public void OnHttpTaskComplete(String result, int type) {
		switch (type) {
		case 0:
			// Called before parsing so the pull header is released even when the server returns an
			// error code.
			ptrListview.onRefreshComplete();
			// A page-1 response replaces the rows. The adapter is rebound on the emptied list
			// immediately, so stale rows vanish even if the new page turns out empty.
			if (pageNum == 1 && expertList.size() > 0) {
				expertList.clear();
				ptrListview.setAdapter(new ExpertInfoAdapter(this, expertList));
			}
			ExpertResult expertResult = JsonUtils.parseObjectJSON(result, ExpertResult.class);
			if (expertResult.code == 200) {
				if (expertResult.data.datas.size() > 0) {
					expertList.addAll(expertResult.data.datas);
					// A new adapter is bound on every non-empty page, covering all rows collected
					// so far.
					ExpertInfoAdapter adapter = new ExpertInfoAdapter(this, expertList);
					ptrListview.setAdapter(adapter);
				} else {
					// An empty first page shows nothing. An empty later page shows the
					// no-more-data toast, and pageNum keeps its incremented value.
					if (pageNum > 1) {
						ToastUtil.show(ExpertListActivity.this,
								getResources().getString(R.string.no_datas));
					}
				}
			} else {
				ToastUtil.show(this, expertResult.message);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * The title bar finishes the activity.
	 */
	@OnClick(R.id.rlTitle)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlTitle:
			finish();
			break;
		default:
			break;
		}

	}

}
