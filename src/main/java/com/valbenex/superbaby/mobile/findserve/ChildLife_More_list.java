/*
 * Shows a pull-to-refresh list of service organisations for one category, with a dropdown filter
 * built from the category tree that FindServeActivity caches in Constant.transient_serviceResult.
 * Pages come from servOrg.qryServOrg, with parm holding the category code and the member token.
 * Results arrive in OnHttpTaskComplete under method type 0 and are added to datas, which the
 * adapter reads directly. Tapping an organisation that has an account first requests a token
 * (method type 1) and then opens its page in a web view; other rows open the detail screen. A
 * broadcast receiver, registered in setView and unregistered in onDestroy, reloads the list after
 * a favourite changes and picks up a new login.
 */
package com.valbenex.superbaby.mobile.findserve;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.valbenex.superbaby.mobile.adapter.ChildLife_More_Adapter;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.valbenex.superbaby.mobile.entity.ServiceDatail;
import com.valbenex.superbaby.mobile.entity.ServiceDatasContent;
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.valbenex.superbaby.mobile.net.NetGetAddress;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.utils.ExpandTabView;
import com.valbenex.superbaby.mobile.utils.IntentUtil;
import com.valbenex.superbaby.mobile.utils.JsonUtils;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.utils.UnitUtil;
import com.valbenex.superbaby.mobile.utils.ViewMiddle;
import com.valbenex.superbaby.mobile.webview.ActivityWebview;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChildLife_More_list extends RootActivity implements AdapterView.OnItemClickListener{

	@ViewInject(R.id.ptr_listview)
	private PullToRefreshListView lv_more_list;
	@ViewInject(R.id.rlTitle)
	private RelativeLayout rl_title;
	private ExpandTabView expandTabView;
	/** 视图*/
	private ViewMiddle viewMiddle;
	ArrayList<String> arr = new ArrayList<String>();
	private ChildLife_More_Adapter adapter;
	@ViewInject(R.id.ic_newWork_data)
	private RelativeLayout rl_network_title;
	/**
	 * Category code from the intent; the value "-1" means the list arrives prebuilt in the
	 * "content" extra instead of from the server.
	 */
	private String otype;
	@ViewInject(R.id.tv_network_title)
	private TextView tv_network_content;
	private ArrayList<View> mViewArray = new ArrayList<View>();
	@ViewInject(R.id.tv_content)
	private CustomFontTextView tv_title_content;
	/**
	 * 1-based page to request; a page-1 response replaces the rows, while later pages append to
	 * them.
	 */
	private int pageNum = 1;
	/**
	 * The same list instance is handed to the adapter, so it is cleared and refilled in place and
	 * then notifyDataSetChanged is called, rather than being replaced.
	 */
	private List<ServiceDatasContent> datas = new ArrayList<ServiceDatasContent>();
	/**
	 * Request arguments in order: the category code, then the member token or an empty string when
	 * nobody is logged in. Refresh and broadcast reloads reuse this list.
	 */
	private ArrayList<String> parm = new ArrayList<String>();
	private MemberInfo info;
	/**
	 * OId and shopName are set in onItemClick before the token request, so the method-type-1
	 * response can build the page URL and title from them.
	 */
	private String OId;
	private String shopName;
	String title_name;
	//添加收藏广播接收器
	private UpdateBroadCast upbBroadCast = new UpdateBroadCast();
	@Override
	public void setView() {
		this.setContentView(R.layout.childlife_more_activity);
		title_name = getIntent().getStringExtra("type");
		expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
		otype = getIntent().getStringExtra("otype");
		// initVaule reads title_name and expandTabView, so both must be assigned before this call.
		initVaule();
		//添加收藏广播注册
		IntentFilter finlter = new IntentFilter();  
	    finlter.addAction("com.valbenex.broadcastreceiverregister.service_collect");  
	    finlter.addAction("com.valbenex.broadcastreceiverregister.loginsucceed");  
	    registerReceiver(upbBroadCast, finlter);
	}
	

	/**
	 * Builds the single filter tab only when a category tree has been cached; otherwise no
	 * ViewMiddle exists and initListener is skipped.
	 */
	private void initVaule() {
		if(Constant.transient_serviceResult != null){
			viewMiddle = new ViewMiddle(this,Constant.transient_serviceResult);
			mViewArray.add(viewMiddle);
			ArrayList<String> mTextArray = new ArrayList<String>();
			mTextArray.add(title_name);
			expandTabView.setValue(mTextArray, mViewArray);
			initListener();
		}else{
			System.out.print("ChildLife_More_list类数据为空");
		}
	}

	@Override
	public void initDatas() {
		tv_title_content.setText("机构列表");
		info = RootApp.getMemberInfo(this);
		if(!otype.equals("-1")){
			info = RootApp.getMemberInfo(this);
			if(info == null){
				parm.add(otype);
				parm.add("");
			}else{
				parm.add(otype);
				parm.add(info.getTokenid());
			}
			doRequest(NetGetAddress.getParams(pageNum,parm,6),Constant.HTTP_URL_HEAD+"servOrg.qryServOrg.action?","加载中...", 0, true);
		}else{
			// With otype "-1" the rows are parsed from the intent's "content" JSON and shown
			// without a request; parm stays empty in this branch, and pull-to-refresh still
			// queries the server with it.
			if(datas.size() > 0)
				datas.clear();
			ServiceDatail servicedetail = JsonUtils.parseObjectJSON(getIntent().getStringExtra("content"), ServiceDatail.class);
			datas.addAll(servicedetail.data.datas);
			adapter = new ChildLife_More_Adapter(this,datas);
			lv_more_list.setAdapter(adapter);
		}
		lv_more_list.setOnItemClickListener(this);
		lv_more_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						UnitUtil.getLabel(ChildLife_More_list.this));
				// Pulling down reloads page 1, and pulling up asks for the next page (for example
				// pageNum 2 becomes 3); any other mode only ends the refresh animation.
				if (lv_more_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					pageNum = 1;
					doRequest(NetGetAddress.getParams(pageNum, parm, 6),
							Constant.HTTP_URL_HEAD+"servOrg.qryServOrg.action?", null, 0, false);
				} else if (lv_more_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					pageNum++;
					doRequest(NetGetAddress.getParams(pageNum, parm, 6),
							Constant.HTTP_URL_HEAD+"servOrg.qryServOrg.action?", null, 0, false);
				} else
					lv_more_list.onRefreshComplete();
			}
		});

	}

	@Override
	public void OnHttpTaskComplete(String requst, int method_type) {
		switch (method_type) {
		case 0:
			lv_more_list.onRefreshComplete();
			// Only a page-1 response wipes the existing rows, so refresh replaces the list and
			// load-more appends to it.
			if (pageNum == 1) {
				if (datas.size() > 0)
					datas.clear();
			}
			ServiceDatail servicedetail = JsonUtils.parseObjectJSON(requst, ServiceDatail.class);
			if(servicedetail.code == 200){
				if(servicedetail.data.datas.size() > 0){
					datas.addAll(servicedetail.data.datas);
					rl_network_title.setVisibility(View.GONE);
					// The adapter is created on the first non-empty page; later pages only notify
					// it.
					if(adapter == null){
						adapter = new ChildLife_More_Adapter(this,datas);
						lv_more_list.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
				}else{
					// An empty later page just shows a toast and keeps the rows. An empty first
					// page clears the list and shows the "no data" overlay.
					if (pageNum > 1){
						ToastUtil.show(this, getResources().getString(R.string.no_datas));
					}else {
						if(adapter != null)
							adapter.notifyDataSetChanged();
						tv_network_content.setText("暂无数据");
						rl_network_title.setVisibility(View.VISIBLE);
					}
						
				}
			}else{
				ToastUtil.show(getApplicationContext(), servicedetail.message);
			}
			break;
		case 1:	
			try {
				JSONObject jb_ak = new JSONObject(requst);
				if(jb_ak.getInt("code") == 200){
					
					String ak = jb_ak.getString("data");
					// The token from data becomes the ak query parameter after the organisation
					// id, as in address + oId + "?ak=" + token.
					String shop = Constant.GET_BUSINESS_ADDRESS+OId+"?ak="+ak;

					Intent intent = new Intent(this,ActivityWebview.class);
					intent.putExtra("url", shop);
					intent.putExtra("type", "orgInfo");
					intent.putExtra("title", shopName);
					startActivity(intent);
				}else{
					ToastUtil.show(ChildLife_More_list.this, jb_ak.getString("message"));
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
	public void OnHttpNetWork(String network_status) {

	}
	@Override
	public void OnHttpFailure(String msg) {
		
	}

	@OnClick({ R.id.rlTitle})
	public void onClick(View v) {
		switch (v.getId()) {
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
		// datas is indexed at position-1, so row position 1 maps to datas[0]. Rows with a
		// non-empty acct open the web page through a token request, and the rest open the native
		// detail screen by oId.
		shopName = datas.get(position-1).name;
	if(datas.get(position-1).acct != null && datas.get(position-1).acct.length()>0){
			OId = datas.get(position-1).oId;
			getHtmlAk(info, 1);
		}else{
			Intent intent = new Intent(this,FindService_Detail_Activity.class);
			intent.putExtra("oId", datas.get(position-1).oId);
			startActivity(intent);
		}
	}
	/**获取认证ak**/
	public void getHtmlAk(MemberInfo infoMember, int method){
		// Without a logged-in member the user is sent to login and nothing is requested. Otherwise
		// the createToken response returns to OnHttpTaskComplete under the given method type.
		if(infoMember == null){
			IntentUtil.jump(this, LoginActivity.class);
		}else{
			doRequest(NetGetAddress.getTokenIdParams(1, infoMember.getTokenid(), 20),
					 Constant.HTTP_URL_HEAD+"member.createToken.action?", null, method, false);
		}
	}



	private void initListener() {
		viewMiddle.setOnSelectListener(new ViewMiddle.OnSelectListener() {

			@Override
			public void getValue(String showText,String code) {
				// arr aliases parm rather than copying it, so the new code and token also become
				// the arguments for later pull-to-refresh and broadcast reloads.
				ArrayList<String>  arr = parm;
				arr.clear();
				pageNum =1;
				otype = code;
				onRefresh(viewMiddle, showText);
				arr.add(code);
				if(info == null){
					arr.add("");
				}else{
					arr.add(info.getTokenid());
				}
				doRequest(NetGetAddress.getParams(pageNum,arr,6),Constant.HTTP_URL_HEAD+"servOrg.qryServOrg.action?","加载中...", 0, true);
			}
		});
	}

	/**
	 * Collapses the open dropdown, then renames the tab that owns the view to the chosen text if
	 * that text differs.
	 */
	private void onRefresh(View view, String showText) {
		expandTabView.onPressBack();
		int position = getPositon(view);
		if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
			expandTabView.setTitle(showText, position);
		}
	}
	
	/**
	 * Matches by reference and returns the tab index, or -1 when the view is not one of the tab
	 * views.
	 */
	private int getPositon(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open dropdown; the activity finishes only when onPressBack returns
		// false.
		if (!expandTabView.onPressBack()) {
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in setView.
		unregisterReceiver(upbBroadCast);
	}
	//收藏广播
			class UpdateBroadCast extends BroadcastReceiver{

				@Override
				public void onReceive(Context context, Intent intent) {
					// A favourite change reloads page 1 with the current parm, and a login
					// refreshes info so that later token requests use the new member.
					if(intent.getAction().equals("com.valbenex.broadcastreceiverregister.service_collect")){
						pageNum =1;
						doRequest(NetGetAddress.getParams(pageNum,parm,6),Constant.HTTP_URL_HEAD+"servOrg.qryServOrg.action?","加载中...", 0, true);
					}else if(intent.getAction().equals("com.valbenex.broadcastreceiverregister.loginsucceed")){
						info = RootApp.getMemberInfo(ChildLife_More_list.this);
					}
				}
				
			}
}
