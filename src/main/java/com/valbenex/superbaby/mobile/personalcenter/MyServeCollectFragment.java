/*
 * Shows the member's collected service organizations as a fragment, using the same paged request
 * and reply handling as the activity version. Tapping a row branches on its acct field. Rows
 * without acct open the native detail screen. Rows with acct first request a token through
 * getHtmlAk with type 1, and the type-1 reply opens a web view for the organization. OId and
 * shopName carry the tapped row's values across that asynchronous request, so whichever row was
 * tapped last is the one opened.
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
import com.valbenex.superbaby.mobile.adapter.MyserveAdapter;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.valbenex.superbaby.mobile.entity.MyStoreInfo;
import com.valbenex.superbaby.mobile.entity.ServiceDatail;
import com.valbenex.superbaby.mobile.entity.ServiceDatasContent;
import com.valbenex.superbaby.mobile.findserve.FindService_Detail_Activity;
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.valbenex.superbaby.mobile.net.NetGetAddress;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.root.RootFragment;
import com.valbenex.superbaby.mobile.utils.IntentUtil;
import com.valbenex.superbaby.mobile.utils.JsonUtils;
import com.valbenex.superbaby.mobile.utils.NetWorkUtil;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.utils.UnitUtil;
import com.valbenex.superbaby.mobile.webview.ActivityWebview;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏服务
 */
public class MyServeCollectFragment extends RootFragment{
	@ViewInject(R.id.ptr_listview)
	private PullToRefreshListView ptrListview;
	@ViewInject(R.id.ic_newWork_data)
	private RelativeLayout rl_network_title;	
	@ViewInject(R.id.tv_network_title)
	private TextView tv_network_content;
	private MemberInfo member;
	private int page = 1;
	private int pageNum = 1;	
	MyserveAdapter adapter;	
	List<MyStoreInfo> list;
	private List<ServiceDatasContent> orgSevList=new ArrayList<ServiceDatasContent>();
	/**
	 * Holds the most recently parsed list reply. It is overwritten on every type-0 response.
	 */
	private ServiceDatail orgService;
	/**
	 * Written by the row click and read by the type-1 reply. A second tap before the reply arrives
	 * replaces it.
	 */
	private String OId;
	private String shopName;
	private boolean hadIntercept;

	@Override
	public void setView() {
		 setContentView(R.layout.myserve);
	}

	@Override
	public void initDatas() {
		member = RootApp.getMemberInfo(getActivity());
		if (member == null) {
			IntentUtil.jump(getActivity(), LoginActivity.class);
			getActivity().finish();
		} else {
			if (NetWorkUtil.checkNet(getActivity())) {
				doRequest(
						NetGetAddress.getTokenIdParams(pageNum, member.getTokenid(), 20),
						Constant.HTTP_URL_HEAD+"servOrg.qryMyColServOrg.action?", "加载中...",
						0, true);
			} else {
				rl_network_title.setVisibility(View.VISIBLE);
			}
		}
		ptrListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The name is captured for both branches but only used as the web view title.
				shopName=orgSevList.get(position - 1).name;
				// A null or empty acct means the native detail screen is used. Any non-empty acct
				// goes through the token request instead.
				if (orgSevList.get(position - 1).acct==null||orgSevList.get(position - 1).acct.length()<=0) {
					Intent intent = new Intent(getActivity(), FindService_Detail_Activity.class);
					intent.putExtra("oId", orgSevList.get(position - 1).oId);
					startActivity(intent);
				}else {
					OId=orgSevList.get(position - 1).oId;
					// Type 1 makes the reply come back to the token branch of OnHttpTaskComplete
					// rather than the list branch.
					getHtmlAk(member, 1);
				}
			}
		});

		// 上下拉刷新
		ptrListview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(UnitUtil.getLabel(getActivity()));
						if (ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {// 下拉
							// Pull-down restarts at page 1, and the reply handler then clears the
							// old rows.
							pageNum = 1;
							doRequest(NetGetAddress.getTokenIdParams(pageNum,
									member.getTokenid(), 20),
									Constant.HTTP_URL_HEAD+"servOrg.qryMyColServOrg.action?", null,
									0, false);
						} else if (ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {// 上拉
							// Pull-up asks for the next page, whose rows are appended.
							pageNum += 1;
							doRequest(NetGetAddress.getTokenIdParams(pageNum,
									member.getTokenid(), 20),
									Constant.HTTP_URL_HEAD+"servOrg.qryMyColServOrg.action?", null,
									0, false);
						} else {
							ptrListview.onRefreshComplete();
						}
					}
				});
	}

	@Override
	public void OnHttpTaskComplete(String result, int type) {
		switch (type) {
		case 1:
			// Handles the token reply. On code 200 the data string becomes the ak query value. For
			// example, oId "15" with token "abc" yields GET_BUSINESS_ADDRESS + "15?ak=abc". Other
			// codes show the server's message. A malformed reply is only logged and nothing opens.
			try {
				JSONObject jb_ak=new JSONObject(result);
				if (jb_ak.getInt("code")==200) {
					String data=jb_ak.getString("data");
					String weburl=Constant.GET_BUSINESS_ADDRESS+OId+"?ak="+data;
					Intent intent= new Intent(getActivity(), ActivityWebview.class);
					intent.putExtra("url", weburl);
					intent.putExtra("type", "orgInfo");
					intent.putExtra("title", shopName);
					startActivity(intent);
				}else {
					ToastUtil.show(getActivity(), jb_ak.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 0:
			ptrListview.onRefreshComplete();
			// A page-1 reply replaces the rows. They are cleared before the code check, so a
			// failed first page leaves the list empty.
			if (pageNum==1&&orgSevList.size()>0) {
				orgSevList.clear();
				if (adapter!=null) {
					adapter.notifyDataSetChanged();
				}
			}
			orgService=JsonUtils.parseObjectJSON(result, ServiceDatail.class);
			if (orgService.code==200) {
				// An empty later page only shows a toast. An empty first page shows the notice
				// layout with "暂无数据".
				if (orgService.data.datas.size()>0) {
					rl_network_title.setVisibility(View.GONE);
					orgSevList.addAll(orgService.data.datas);
					if (adapter==null) {
						adapter = new MyserveAdapter(getActivity(), orgSevList);
						ptrListview.setAdapter(adapter);
					}else {
						adapter.notifyDataSetChanged();
					}
				}else {
					if (pageNum>1) {
						ToastUtil.show(getActivity(), getResources().getString(R.string.no_datas));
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
		// The page rollback only applies to refresh-driven requests. Failed token requests and the
		// initial load leave pageNum alone.
		if (ptrListview.isRefreshing()) {
			if (ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END && pageNum > 1) {
				pageNum--;
			}
			ptrListview.onRefreshComplete();
		}
	}
	@OnClick({ R.id.pc_btn_login })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pc_btn_login:
			break;		
		}
	}
	/**
	 * 获取h5页面ak
	 * @param member
	 * @param type
	 */
	public void getHtmlAk(MemberInfo member,int type) {
		// Without a member, the user is sent to login and nothing is requested. Otherwise it posts
		// the member's token to member.createToken, and the reply is routed to OnHttpTaskComplete
		// under the given type.
		if (member == null) {
			IntentUtil.jump(getActivity(), LoginActivity.class);
		} else {
			doRequest(NetGetAddress.getTokenIdParams(1, member.getTokenid(), 20),
					Constant.HTTP_URL_HEAD+"member.createToken.action?", null, type, false);
		}
		
	}		
}
