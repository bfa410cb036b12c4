/*
 * Shows the signed-in member's collected service organizations in a pull-to-refresh list, loaded
 * 20 at a time from the servOrg.qryMyColServOrg action. initDatas sends the user to login when no
 * member is stored. Otherwise it requests page 1 and installs the row-click and refresh listeners.
 * Every list request uses type 0, so every reply lands in OnHttpTaskComplete. That method merges
 * the rows into orgSevList, the same list instance the adapter reads, and OnHttpFailure rolls back
 * the page number of a failed load-more.
 */
package com.valbenex.superbaby.mobile.personalcenter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.adapter.MyserveAdapter;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.valbenex.superbaby.mobile.entity.MyStoreInfo;
import com.valbenex.superbaby.mobile.entity.ServiceDatail;
import com.valbenex.superbaby.mobile.entity.ServiceDatasContent;
import com.valbenex.superbaby.mobile.findserve.FindService_Detail_Activity;
import com.valbenex.superbaby.mobile.homepage.SearchContntActivity;
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.valbenex.superbaby.mobile.net.NetGetAddress;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.utils.IntentUtil;
import com.valbenex.superbaby.mobile.utils.JsonUtils;
import com.valbenex.superbaby.mobile.utils.NetWorkUtil;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.utils.UnitUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.ArrayList;
import java.util.List;

public class MyServeActivity extends RootActivity {
	@ViewInject(R.id.rl_commonTitle)
	private RelativeLayout rlCommonTitle;
	@ViewInject(R.id.goods_iv_head)
	private ImageView ivCommonTitlePic;
	@ViewInject(R.id.goods_tv_shopName)
	private CustomFontTextView tvCommonTitle;
	
	@ViewInject(R.id.pc_btn_login)
	private ImageView btnSearch;
	
	@ViewInject(R.id.ptr_listview)
	private PullToRefreshListView ptrListview;
	@ViewInject(R.id.ic_newWork_data)
	private RelativeLayout rl_network_title;	
	@ViewInject(R.id.tv_network_title)
	private TextView tv_network_content;
	private MemberInfo member;
	private int page = 1;
	/**
	 * 1-based number of the page last requested. The reply handler reads it to decide between
	 * replacing and appending rows, and between showing "no data" and a toast at the end of the
	 * list.
	 */
	private int pageNum = 1;
	MyserveAdapter adapter;
	List<MyStoreInfo> list;
	/**
	 * The adapter is built once over this exact instance, so rows are changed in place and then
	 * announced with notifyDataSetChanged.
	 */
	private List<ServiceDatasContent> orgSevList=new ArrayList<ServiceDatasContent>();
	
	@Override
	public void setView() {
		setContentView(R.layout.myserve);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initDatas() {
		rlCommonTitle.setBackgroundColor(getResources().getColor(R.color.title_bu_pink));
		ivCommonTitlePic.setImageResource(R.drawable.left_arrow);
		tvCommonTitle.setText("我的服务");
		member = RootApp.getMemberInfo(this);
		// With no stored member the screen opens login and closes itself instead of loading.
		if (member == null) {
			IntentUtil.jump(this, LoginActivity.class);
			finish();
		}else {
			// When offline, no request is sent and the notice layout is shown instead.
			if (NetWorkUtil.checkNet(this)) {
				doRequest(
						NetGetAddress.getTokenIdParams(pageNum, member.getTokenid(), 20),
						Constant.HTTP_URL_HEAD+"servOrg.qryMyColServOrg.action?", "加载中...",
						0, true);
			}else{
				rl_network_title.setVisibility(View.VISIBLE);
			}
		}
		ptrListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MyServeActivity.this, FindService_Detail_Activity.class);
				// Positions from the refreshable list are one ahead of orgSevList indexes.
				// Position 1, the first data row, reads index 0.
				intent.putExtra("oId", orgSevList.get(position - 1).oId);
				startActivity(intent);
			}
		});

		// 上下拉刷新
		ptrListview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(UnitUtil.getLabel(MyServeActivity.this));
						// Pulling down resets to page 1 so the reply replaces the list. Pulling up
						// advances the page, for example from 2 to 3, and the reply is appended.
						if (ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {// 下拉
							pageNum = 1;
							doRequest(NetGetAddress.getTokenIdParams(pageNum,
									member.getTokenid(), 20),
									Constant.HTTP_URL_HEAD+"servOrg.qryMyColServOrg.action?", null,
									0, false);
						} else if (ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {// 上拉
							pageNum += 1;
							doRequest(NetGetAddress.getTokenIdParams(pageNum,
									member.getTokenid(), 20),
									Constant.HTTP_URL_HEAD+"servOrg.qryMyColServOrg.action?", null,
									0, false);
						} else {
							// For any other mode nothing is requested, so the refresh animation is
							// ended here.
							ptrListview.onRefreshComplete();
						}
					}
				});
	}

	@Override
	public void OnHttpTaskComplete(String result, int type) {
		switch (type) {
		case 0:
			// The refresh animation is ended before parsing, whatever the reply holds.
			ptrListview.onRefreshComplete();
			// A page-1 reply replaces the rows. The old rows are cleared before the code check, so
			// a failed page-1 reply still leaves the list empty.
			if (pageNum==1&&orgSevList.size()>0) {
				orgSevList.clear();
				if (adapter!=null) {
					adapter.notifyDataSetChanged();
				}
			}
			ServiceDatail orgService=JsonUtils.parseObjectJSON(result, ServiceDatail.class);
			// Replies whose code is not 200 add nothing and show no notice.
			if (orgService.code==200) {
				if (orgService.data.datas.size()>0) {
					rl_network_title.setVisibility(View.GONE);
					orgSevList.addAll(orgService.data.datas);
					// The adapter is created lazily on the first non-empty page and reused after
					// that.
					if (adapter==null) {
						adapter = new MyserveAdapter(MyServeActivity.this, orgSevList);
						ptrListview.setAdapter(adapter);
					}else {
						adapter.notifyDataSetChanged();
					}
				}else {
					// An empty page after the first means the end was reached and only a toast is
					// shown. An empty first page shows the notice layout with "暂无数据".
					if (pageNum>1) {
						ToastUtil.show(this, getResources().getString(R.string.no_datas));
					}else {
						tv_network_content.setText("暂无数据");
						rl_network_title.setVisibility(View.VISIBLE);
					}	
				}
			}
			break;
		}
	}
	
	@Override
	public void OnHttpNetWork(String msg) {
		
	}
	
	@Override
	public void OnHttpFailure(String msg) {
		if (ptrListview.isRefreshing()) {
			// A failed load-more steps pageNum back, for example from 3 to 2, so the next pull-up
			// asks for page 3 again. A failed pull-down keeps page 1.
			if (ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END && pageNum > 1) {
				pageNum--;
			}
			ptrListview.onRefreshComplete();
		}
	}
	/**
	 * Tapping the title bar closes the screen. pc_btn_login opens search with otype "2".
	 */
	@OnClick({ R.id.rl_commonTitle, R.id.pc_btn_login ,R.id.btn_back})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_commonTitle:
			finish();
			break;
		case R.id.pc_btn_login:
			Intent findserve_intent=new Intent(this,SearchContntActivity.class);
			findserve_intent.putExtra("otype", "2");
			startActivity(findserve_intent);
			break;		
		}
	}
}
