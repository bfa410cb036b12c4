/*
 * Shows the logged-in member's items as a paged pull-to-refresh list, filled from
 * "shopitem.qryMyColShopItem.action". Tapping an item first requests a token from
 * "member.createToken.action", then opens ActivityWebview on a URL built from the tapped item's
 * shop id, item id and that token. Both requests report back through OnHttpTaskComplete, which
 * tells them apart by request id (0 for list pages, 1 for the token). pageNum is shared by the
 * refresh listener, the completion handler and the failure handler. setView must run before
 * initDatas because it loads the member info that initDatas reads.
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
import com.valbenex.superbaby.mobile.adapter.MyCommodityAdapter;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.valbenex.superbaby.mobile.entity.MycommodityLevel1;
import com.valbenex.superbaby.mobile.entity.MycommodityLevel3;
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.valbenex.superbaby.mobile.net.NetGetAddress;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.utils.IntentUtil;
import com.valbenex.superbaby.mobile.utils.JsonUtils;
import com.valbenex.superbaby.mobile.utils.NetWorkUtil;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.utils.UnitUtil;
import com.valbenex.superbaby.mobile.webview.ActivityWebview;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCommodityActivity extends RootActivity implements AdapterView.OnItemClickListener{
	
	// 顶部搜索图标
	@ViewInject(R.id.setting_layout)
	private TextView tvSearch;
	@ViewInject(R.id.tv_content)
	private CustomFontTextView tv_content_name;
	
	@ViewInject(R.id.ptr_listview)
	private PullToRefreshListView lv_list;
	@ViewInject(R.id.ic_newWork_data)
	private RelativeLayout rl_network_title;// 无网络状态下提示网络
	@ViewInject(R.id.tv_network_title)
	private TextView tv_network_content;// 提示内容
	
	private MycommodityLevel1 detail;// 实体类
	private String title;
	private String photo;
	private String content;
	private String sj;
	private String sp;
	private MemberInfo info;
	/**
	 * Paging cursor: pull-down resets it to 1, pull-up increments it, and a failed pull-up
	 * decrements it again so the same page is asked for next time.
	 */
	private int pageNum=1;// 页数
	/**
	 * All pages loaded so far, in order; the adapter is built on this same list, so it is cleared
	 * and appended in place rather than replaced.
	 */
	private List<MycommodityLevel3> data = new ArrayList<MycommodityLevel3>();
	private MyCommodityAdapter adapter;

	@Override
	public void setView() {
		setContentView(R.layout.activity_my_commodity);
		// A null result means no member is logged in; initDatas checks for this.
		info = RootApp.getMemberInfo(this);
	}

	@Override
	public void initDatas() {
		tvSearch.setBackgroundResource(R.drawable.search_icon);
		
		// Without a member the screen redirects to login and finishes, but the title and listener
		// setup below still runs before it closes.
		if (info == null) {
			IntentUtil.jump(MyCommodityActivity.this, LoginActivity.class);
			finish();
		}else {
			if (!NetWorkUtil.checkNet(this)) {
				//无网络状态并提示
				rl_network_title.setVisibility(View.VISIBLE);
			}else {
				// 传值 类型
				RequestParams jsonStr = NetGetAddress.getTokenIdParams(
						pageNum, info.getTokenid(), 21);
				// Only this first load passes the "加载中..." text and true; the pull-to-refresh
				// requests below pass null and false.
				doRequest(jsonStr, Constant.HTTP_URL_HEAD+"shopitem.qryMyColShopItem.action?", "加载中...", 0,
						true);
			}
		}
		tv_content_name.setText("我的商品");
		lv_list.setOnItemClickListener(this);
		lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(UnitUtil.getLabel(MyCommodityActivity.this));
				// The library's current mode tells which end was pulled, so it decides between
				// reloading from page 1 and fetching the next page.
				if (lv_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					pageNum =1;
					// 传值 类型
					RequestParams jsonStr = NetGetAddress.getTokenIdParams(pageNum,
							info.getTokenid(), 21);
					doRequest(jsonStr, Constant.HTTP_URL_HEAD+"shopitem.qryMyColShopItem.action?", null, 0, false);
				}else if (lv_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END){
					// Example: with pages 1 and 2 shown, pulling up requests page 3; if that
					// request fails, OnHttpFailure sets pageNum back to 2.
					pageNum ++;
					// 传值 类型
					RequestParams jsonStr = NetGetAddress.getTokenIdParams(pageNum,
							info.getTokenid(), 21);
					doRequest(jsonStr, Constant.HTTP_URL_HEAD+"shopitem.qryMyColShopItem.action?", null, 0, false);
				}else {
					// Any other mode has no request to send, so the refresh indicator is simply
					// stopped.
					lv_list.onRefreshComplete();
				}
			}
		});
	}

	/**
	 * Only rlTitle has a case, which closes the activity.
	 */
	@OnClick({ R.id.rlTitle,R.id.setting_layout})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlTitle:
			finish();
			break;
		}
	}

	@Override
	public void OnHttpTaskComplete(String result, int id) {
		switch (id) {
		case 0:
			// The refresh indicator is stopped first so it ends whatever the response holds.
			lv_list.onRefreshComplete();
			// On page 1 the old rows are dropped before appending, so a pull-down replaces the
			// list instead of duplicating it.
			if (pageNum == 1 && data.size() > 0) {
				data.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			detail = JsonUtils.parseObjectJSON(result, MycommodityLevel1.class);
			if(detail.code==200){
				if (detail.data.datas.size()>0) {
					data.addAll(detail.data.datas);
					// The adapter is created on the first non-empty page; later pages only notify
					// it, because it already holds the shared list.
					if (adapter==null) {
						adapter = new MyCommodityAdapter(MyCommodityActivity.this,data);
						lv_list.setAdapter(adapter);
					}else {
						adapter.notifyDataSetChanged();
					}				
				}else {
					// An empty page after the first shows a "no data" toast; an empty first page
					// reuses the no-network panel with the text "暂无数据".
					if (pageNum>1) {
						ToastUtil.show(this, getResources().getString(R.string.no_datas));
					}else {
						tv_network_content.setText("暂无数据");
						rl_network_title.setVisibility(View.VISIBLE);
					}
				}
			}else {
				ToastUtil.show(this, detail.message);
			}
			break;
		case 1:
			try {
				JSONObject jb_ak = new JSONObject(result);
				if(jb_ak.getInt("code")==200){
					String data = jb_ak.getString("data");
					// sj and sp come from the item tapped in onItemClick. Example: shop "12", item
					// "34" and token "t" give GET_GOOD_ADDRESS + "12/34?ak=t".
					String url = Constant.GET_GOOD_ADDRESS+sj+"/"+sp+"?ak="+data;
					Intent intent = new Intent(MyCommodityActivity.this, ActivityWebview.class);
					intent.putExtra("url", url);
					intent.putExtra("type", "storeInfo");
					intent.putExtra("title", content);
					startActivity(intent);
				}else {
					ToastUtil.show(MyCommodityActivity.this, jb_ak.getString("message"));
				}
			} catch (JSONException e) {
				// A malformed token response is only logged, and no page opens.
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// The offset of one accounts for the header row that the pull-to-refresh list places
		// before the data rows.
		title = data.get(position-1).prod.ctitle;
		content=data.get(position-1).prod.name;
		photo = data.get(position-1).prod.mainpicView;
		sj=data.get(position-1).shopId;
		sp=data.get(position-1).itemId;
		RequestParams jsonStr = NetGetAddress.getTokenIdParams(1, info
				.getTokenid(), 20);
		// Request id 1 sends the token response to the second case of OnHttpTaskComplete, where
		// the saved sj, sp and content are read.
		doRequest(jsonStr, Constant.HTTP_URL_HEAD+"member.createToken.action?", null, 1, false);
		
	}

	@Override
	public void OnHttpNetWork(String result) {
		
	}

	@Override
	public void OnHttpFailure(String result) {
		// Nothing is undone unless a pull-to-refresh was in progress.
		if (lv_list.isRefreshing()) {
			// This undoes the increment from a failed pull-up; page 1 is never decremented.
			if (lv_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END && pageNum > 1) {
				pageNum--;
			}
			lv_list.onRefreshComplete();
		}
	}
	
	
}
