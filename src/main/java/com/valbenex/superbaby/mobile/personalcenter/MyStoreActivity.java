/*
 * Shows the signed-in member's collected shops in a pull-to-refresh list, one page per request,
 * and opens a tapped shop as a web page. initDatas either sends the first page request (flag 0) or
 * shows the no-network bar, and the refresh listener reloads page 1 on pull-down or asks for the
 * next page on pull-up. OnHttpTaskComplete merges each page into shopList, the list the adapter
 * shows, and steps pageNum back when a later page brings nothing. A tap stores the shop's id,
 * name, address and picture, then getHtmlAk requests an ak (flag 1) whose reply builds the shop's
 * web page URL from those fields.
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
import com.valbenex.superbaby.mobile.adapter.MyStoreAdapter;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.valbenex.superbaby.mobile.entity.ShopInfo;
import com.valbenex.superbaby.mobile.entity.ShopResult;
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
import com.valbenex.superbaby.mobile.webview.ActivityWebview;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏的商店模块界面
 */
public class MyStoreActivity extends RootActivity {
	@ViewInject(R.id.tv_content)
	private CustomFontTextView tvTitle;
	@ViewInject(R.id.setting_layout)
	private TextView tvSearch;
	@ViewInject(R.id.ptr_listview)
	private PullToRefreshListView ptrListview;
	@ViewInject(R.id.ic_newWork_data)
	private RelativeLayout rl_network_title;
	@ViewInject(R.id.tv_network_title)
	private TextView tv_network_content;
	/**
	 * pageNum is the page last asked for; a pull-up raises it before the request, so an empty or
	 * failed reply has to lower it again to keep it matching the rows shown.
	 */
	private int pageNum = 1, page = 1;
	private ShopResult shopResult;
	/**
	 * The adapter is built on this same list, which is only cleared and appended in place, so
	 * notifyDataSetChanged is enough to show each change.
	 */
	private List<ShopInfo> shopList = new ArrayList<ShopInfo>();
	MyStoreAdapter adapter;
	/**
	 * Details of the last tapped shop, kept until the ak reply in case 1 passes them to the web
	 * page as extras.
	 */
	private String shopId, title, content, photo;
	/**
	 * info is read once in setView and used only for the ak request; member is read in initDatas
	 * and supplies the token for every list request.
	 */
	private MemberInfo member = null, info;

	@Override
	public void setView() {
		setContentView(R.layout.mystore);
		info = RootApp.getMemberInfo(this);
	}

	@Override
	public void initDatas() {
		tvSearch.setBackgroundResource(R.drawable.search_icon);
		tvTitle.setText("我的商店");
		member = RootApp.getMemberInfo(this);

		// Without a signed-in member there is no token to send, so the login screen opens and this
		// screen closes.
		if (member == null) {
			IntentUtil.jump(this, LoginActivity.class);
			this.finish();
		} else {
			// When offline, only the no-network bar is shown and no request is sent; a later pull
			// can still load the list.
			if (!NetWorkUtil.checkNet(this)) {
				rl_network_title.setVisibility(View.VISIBLE);
			} else {
				// 加载我的收藏商店数据
				this.doRequest(NetGetAddress.getTokenIdParams(pageNum,
						member.getTokenid(), 31),
						Constant.HTTP_URL_HEAD+"shopInfo.qryMyColShop.action?", "加载中...",
						0, true);
			}
		}

		// item点击事件
		ptrListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The pull-to-refresh list puts a header row ahead of the items, so list position
				// 1 is shopList index 0.
				shopId = shopList.get(position - 1).getShopId();
				title = shopList.get(position - 1).getName();
				content = shopList.get(position-1).getAddr();
				photo=shopList.get(position-1).getMainPic();
				getHtmlAk();
			}
		});

		// 下拉刷新
		ptrListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						UnitUtil.getLabel(MyStoreActivity.this));
				// Pull-down restarts at page 1, and the reply then drops the old rows; pull-up
				// raises pageNum, e.g. from 2 to 3, and asks for that page; any other mode only
				// stops the spinner.
				if (ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					pageNum = 1;
					doRequest(NetGetAddress.getTokenIdParams(pageNum,
							member.getTokenid(), 31),
							Constant.HTTP_URL_HEAD+"shopInfo.qryMyColShop.action?", null,
							0, false);
				} else if (ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					pageNum++;
					doRequest(NetGetAddress.getTokenIdParams(pageNum,
							member.getTokenid(), 31),
							Constant.HTTP_URL_HEAD+"shopInfo.qryMyColShop.action?", null,
							0, false);
				} else {
					ptrListview.onRefreshComplete();
				}

			}
		});

	}

	/**
	 * 返回数据
	 */
	@Override
	public void OnHttpTaskComplete(String result, int flag) {
		switch (flag) {
		case 0:
			ptrListview.onRefreshComplete();
			// A page-1 reply replaces the list, so old rows are dropped before the new ones are
			// added; later pages append.
			if (pageNum == 1 && shopList.size() > 0) {
				shopList.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			shopResult = JsonUtils.parseObjectJSON(result, ShopResult.class);
			if (shopResult.getCode() == 200) {
				if (shopResult.getData().getDatas().size() > 0) {
					rl_network_title.setVisibility(View.GONE);
					shopList.addAll(shopResult.getData().getDatas());
					// The adapter is created on the first non-empty page and reused after that,
					// since it already holds shopList.
					if (adapter == null) {
						adapter = new MyStoreAdapter(this, shopList);
						ptrListview.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				} else {
					// An empty later page means the last page was passed, so pageNum steps back,
					// e.g. from 3 to 2, and the next pull-up asks for page 3 again.
					if (pageNum > 1) {
						pageNum--;
						ToastUtil.show(this, getResources().getString(
								R.string.no_datas));
					} else {
						// On an empty first page, the bar that shows the network message is reused
						// to say there is no data.
						tv_network_content.setText("暂无数据");
						rl_network_title.setVisibility(View.VISIBLE);
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
			} else if (pageNum > 1) {
				pageNum--;
			}
			break;
		// 获取ak
		case 1:
			try {
				JSONObject jb_ak = new JSONObject(result);
				if (jb_ak.getInt("code") == 200) {
					String data = jb_ak.getString("data");
					// The URL is the business address base, then the shop id, then "?ak=" and the
					// value from data.
					String url = Constant.GET_BUSINESS_ADDRESS + shopId + "?ak=" + data;
					Intent intent = new Intent(this, ActivityWebview.class);
					intent.putExtra("url", url);
					intent.putExtra("title", title);
					intent.putExtra("content", content);
					intent.putExtra("photo", photo);
					intent.putExtra("type", "storeInfo");
					startActivity(intent);
				} else {
					ToastUtil.show(this, jb_ak.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void OnHttpNetWork(String result) {

	}

	@Override
	public void OnHttpFailure(String result) {
		// Only a pull needs cleanup here: a failed pull-up gives back its page number, and the
		// spinner is stopped.
		if (ptrListview.isRefreshing()) {
			if (ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
				pageNum--;
			}
			ptrListview.onRefreshComplete();
		}
	}

	@OnClick({ R.id.rlTitle, R.id.setting_layout, R.id.ok_btn })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlTitle:
			this.finish();
			break;
		// This view carries the search icon set in initDatas; it opens search with otype "1".
		case R.id.setting_layout:
			Intent intent = new Intent(this, SearchContntActivity.class);
			intent.putExtra("otype", "1");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取ak后打开商店网页
	 */
	public void getHtmlAk() {
		// The ak request uses the member read in setView; without one, the login screen opens.
		if (info == null) {
			IntentUtil.jump(MyStoreActivity.this, LoginActivity.class);
		} else {
			doRequest(NetGetAddress.getTokenIdParams(1, info.getTokenid(),
					20), Constant.HTTP_URL_HEAD+"member.createToken.action?", null,
					1, false);
		}
	}
}
