/*
 * Shows paged messages for one expert whose id arrives in the expertId extra, and requires a
 * logged-in member. Without stored member info, it jumps to LoginActivity and finishes. Each
 * request sends the parameter list type, rebuilt as expert id then member token before every call,
 * with type 0 routing the response to a handler that clears on page 1 and appends otherwise. The
 * adapter is created on the first non-empty page and only notified afterward, because it keeps
 * reading the same mArr. A banner signals both no network and an empty first page.
 */
package com.valbenex.superbaby.mobile.homepage;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.adapter.ExpertOnlineAdapter;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.ExpertonlineDataLevel1;
import com.valbenex.superbaby.mobile.entity.ExpertonlineDataLevel3;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.valbenex.superbaby.mobile.net.NetGetAddress;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.utils.IntentUtil;
import com.valbenex.superbaby.mobile.utils.JsonUtils;
import com.valbenex.superbaby.mobile.utils.NetWorkUtil;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.utils.UnitUtil;

import java.util.ArrayList;

public class ExpertOnlineActivity extends RootActivity {

	@ViewInject(R.id.ptr_listview)
	private PullToRefreshListView lv_list;
	@ViewInject(R.id.tv_content)
	private TextView tvTitle;
	@ViewInject(R.id.tv_network_title)
	private TextView tv_network_content;
	@ViewInject(R.id.ic_newWork_data)
	private RelativeLayout rl_network_title;
	@ViewInject(R.id.rlTitle)
	private RelativeLayout btnLeft;

	private int pageNum = 1;
	/**
	 * Read in setView so initDatas can decide between loading and sending the user to log in.
	 */
	private MemberInfo info = null;
	private ExpertonlineDataLevel1 Recordset;
	private ArrayList<ExpertonlineDataLevel3> mArr = new ArrayList<ExpertonlineDataLevel3>();
	/**
	 * Request parameters reused for every call; clearing before adding keeps exactly two entries,
	 * expert id first and token second.
	 */
	private ArrayList<String> type = new ArrayList<String>();
	private ExpertOnlineAdapter adapter;
	private String eId;

	@Override
	public void setView() {
		setContentView(R.layout.daily_expert);
		info = RootApp.getMemberInfo(this);
	}

	@Override
	public void initDatas() {
		tvTitle.setText("每日专家");
		// The expert id passed by the list screen.
		eId = getIntent().getStringExtra("expertId");
		if (info != null) {
			// When offline, only the banner is shown and no request is made.
			if (!NetWorkUtil.checkNet(this)) {
				rl_network_title.setVisibility(View.VISIBLE);
			} else {
				if (type.size() > 0) {
					type.clear();
				}
				type.add(eId);
				type.add(info.getTokenid());
				doRequest(NetGetAddress.getParams(pageNum, type, 28),
						Constant.HTTP_URL_HEAD+"pushMsg.queryMessageOnline.action?", "加载中...", 0, true);
			}
		} else {
			IntentUtil.jump(ExpertOnlineActivity.this, LoginActivity.class);
			finish();
		}
		lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						UnitUtil.getLabel(ExpertOnlineActivity.this));
				// Top pull restarts at page 1 and end pull advances the page, both rebuilding the
				// parameters the same way as the initial load.
				if (lv_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					pageNum = 1;
					if (type.size() > 0) {
						type.clear();
					}
					type.add(eId);
					type.add(info.getTokenid());
					doRequest(NetGetAddress.getParams(pageNum, type, 28),
							Constant.HTTP_URL_HEAD+"pushMsg.queryMessageOnline.action?", null, 0, false);
				} else if (lv_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					pageNum++;
					if (type.size() > 0) {
						type.clear();
					}
					type.add(eId);
					type.add(info.getTokenid());
					doRequest(NetGetAddress.getParams(pageNum, type, 28),
							Constant.HTTP_URL_HEAD+"pushMsg.queryMessageOnline.action?", null, 0, false);
				} else {
					// Any other mode just ends the refresh animation.
					lv_list.onRefreshComplete();
				}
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
			// Released first so the pull header stops regardless of the outcome.
			lv_list.onRefreshComplete();
			// adapter is non-null here, because mArr only gains items in the branch that also
			// creates the adapter.
			if (pageNum == 1 && mArr.size() > 0) {
				mArr.clear();
				adapter.notifyDataSetChanged();
			}
			Recordset = JsonUtils.parseObjectJSON(result,
					ExpertonlineDataLevel1.class);
			if (Recordset.code == 200) {
				if (Recordset.data.datas.size() > 0) {
					mArr.addAll(Recordset.data.datas);
					// The first non-empty page binds the adapter; later pages only notify, since
					// it already references mArr.
					if (adapter == null) {
						adapter = new ExpertOnlineAdapter(this, mArr);
						lv_list.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				} else {
					// An empty later page gives a toast. An empty first page reuses the network
					// banner with a no-data text instead.
					if (pageNum > 1) {
						ToastUtil.show(ExpertOnlineActivity.this,
								getResources().getString(R.string.no_datas));
					} else {
						tv_network_content.setText("暂无数据");
						rl_network_title.setVisibility(View.VISIBLE);
					}
				}
			} else {
				ToastUtil.show(ExpertOnlineActivity.this, Recordset.message);
			}
			break;

		default:
			break;
		}
	}

	@OnClick(R.id.rlTitle)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlTitle:
			finish();
			// Also releases the static Constant.play object, if one is set, when leaving through
			// the title bar.
			if (Constant.play != null) {
				Constant.play.release();
			}
			break;
		default:
			break;
		}

	}
}
