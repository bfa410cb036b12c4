/*
 * Shows one service organization's details, chosen by the "oId" extra. setView sends a single
 * request with that id and the member token. The type 0 branch of OnHttpTaskComplete parses the
 * reply into detail and fills the title, distance, address, phone and image banner from it. The
 * description arrives separately: the handler passed to RootApp.setLoadPhoto puts it into the info
 * view when it gets a message with what 1. The map and collect clicks read detail, so they do
 * nothing until a response has been stored; collecting posts its own request, or opens login when
 * no member is signed in.
 */
package com.valbenex.superbaby.mobile.findserve;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.valbenex.superbaby.mobile.MapActivity;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.advertise.CircleFlowIndicator;
import com.valbenex.superbaby.mobile.advertise.ImagePagerAdapter;
import com.valbenex.superbaby.mobile.advertise.ViewFlow;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.FindService_Detail_Code;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.valbenex.superbaby.mobile.net.NetGetAddress;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.utils.IntentUtil;
import com.valbenex.superbaby.mobile.utils.JsonUtils;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FindService_Detail_Activity extends RootActivity {
	
	@ViewInject(R.id.fs_tv_secondTitle)
	private CustomFontTextView fs_tv_secondTitle;
	
	@ViewInject(R.id.viewflow)  
	private ViewFlow mViewFlow;
	
	@ViewInject(R.id.mscrollview)
	private ScrollView scrollview;

	@ViewInject(R.id.viewflowindic)
	private CircleFlowIndicator mFlowIndicator;
	
	@ViewInject(R.id.tv_content)
	private CustomFontTextView tv_name;
	@ViewInject(R.id.tv_service_detail_Distance)
	private CustomFontTextView tv_Distance;
	@ViewInject(R.id.tv_findservice_detail_addess)
	private CustomFontTextView tv_findservice_detail_addess;
	@ViewInject(R.id.tv_findservice_detail_phone_number)
	private CustomFontTextView tv_findservice_detail_phone_number;
	@ViewInject(R.id.tv_findserice_detail_info)
	private CustomFontTextView  tv_findserice_detail_info;
	@ViewInject(R.id.rlTitle)
	private RelativeLayout rl_title;
	@ViewInject(R.id.btn_stopcat)
	private Button btn_collect;
	private FindService_Detail_Code detail;
	
	private int currentItem = 0;
	/**
	 * Request values in a fixed order: the organization id first, then the member token, or an
	 * empty string when nobody is signed in, so the list always has two entries.
	 */
	ArrayList<String> arr_title = new ArrayList<String>();
	private int pageNum = 1;
	@Override
	public void setView() {
		setContentView(R.layout.activity_findservice_detail_view);
		String oid = getIntent().getStringExtra("oId");
		MemberInfo info=RootApp.getMemberInfo(FindService_Detail_Activity.this);
		if(info==null){
			arr_title.add(oid);
			arr_title.add("");
		}else{
			arr_title.add(oid);
			arr_title.add(info.getTokenid());
		}
		// Type 0 routes the response to the case 0 branch of OnHttpTaskComplete.
		doRequest(NetGetAddress.getParams(pageNum,
				arr_title, 7),
				Constant.HTTP_URL_HEAD+"servOrg.getServOrg.action?", "加载中...", 0, true);
	}

	@Override
	public void initDatas() {
		tv_name.setText("机构详情");
	}

	@Override
	public void OnHttpTaskComplete(String result, int type) {
		switch (type) {
		case 0:
			detail = JsonUtils.parseObjectJSON(result,
					FindService_Detail_Code.class);
			// Views are filled only for code 200; any other code only shows a failure toast.
			if(detail.code==200){
				// Image URLs are appended to the imageUrlList field, and the banner is built only
				// when at least one image exists.
				if(detail.data.orgimgs.size()>0){
					for(int i =0;i<detail.data.orgimgs.size();i++){
						imageUrlList.add(detail.data.orgimgs.get(i).picurlView);
					}
					initBanner(imageUrlList);
				}
				// An isCollect of "1" marks the organization as already collected, so the button
				// shows the collected label; "0" leaves the collect click active.
				if(detail.data.isCollect.equals("1")){
					btn_collect.setText("已收藏");
				}
				fs_tv_secondTitle.setText(detail.data.name);
				// Distance comes as a string of meters; above 1000 it is shown in whole kilometers
				// by integer division, e.g. "2500" gives 2500/1000 = 2, shown as "2km", while
				// exactly "1000" stays in the meter branch.
				if(Integer.parseInt(detail.data.distance)>1000){
					int distance = Integer.parseInt(detail.data.distance)/1000;
					tv_Distance.setText(distance+"km");
				}else{
					tv_Distance.setText(detail.data.distance+"米");
				}
				tv_findservice_detail_addess.setText("地址:"+detail.data.areaName+detail.data.addr);
				tv_findservice_detail_phone_number.setText(detail.data.linktel);
				// The description is loaded asynchronously and delivered to handler instead of
				// being set here.
				RootApp.setLoadPhoto(handler, detail.data.descp);
				
			}else{
				Toast.makeText(getApplicationContext(), "获取失败", Toast.LENGTH_SHORT).show();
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

	}

	@OnClick({ R.id.tv_service_detail_Distance, R.id.rlTitle, R.id.btn_stopcat })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_service_detail_Distance:
			// Before the response arrives detail is null, so the tap is ignored.
			if(detail==null||detail.data==null){
				break;
			}
			Intent intent1 = new Intent(FindService_Detail_Activity.this,
					MapActivity.class);
			intent1.putExtra("lng", detail.data.lng);
			intent1.putExtra("lat", detail.data.lat);
			intent1.putExtra("name", detail.data.name);
			startActivity(intent1);
			break;
		case R.id.rlTitle:
			finish();
			break;
		case R.id.btn_stopcat:
			// A request is sent only while isCollect is "0", and the organization is identified by
			// its oId.
			if(detail!=null&&detail.data!=null&&detail.data.isCollect.equals("0")){
				String url = Constant.HTTP_URL_HEAD+"collection.collectService.action?";
				String bid = detail.data.oId;
				getCollection(bid, url);
			}
			
			
			break;

		default:
			break;
		}
	}
	/**
	 * Signed-out users are sent to LoginActivity. Otherwise the token, the organization id and a
	 * fixed channel value are packed into one JSON string, sent as the "param" form field.
	 */
	public void getCollection(String bid,String url){
		MemberInfo info = RootApp.getMemberInfo(FindService_Detail_Activity.this);
		if(info==null){
			IntentUtil.jump(this, LoginActivity.class);
		}else{
			JSONObject jb = new JSONObject();
			try {
				jb.put("fromChannel", "100010");
				jb.put("tokenid", info.getTokenid());
				jb.put("bid", bid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			RequestParams params = new RequestParams();
			params.put("param", jb.toString());
			AsyncHttpClient myClient = new AsyncHttpClient();
			// The WebView is created only to read the platform's browser user agent, which the
			// HTTP client then sends with the post.
			WebView mWebView = new WebView(this);
			// 手动设置一个userAgent
			WebSettings settings = mWebView.getSettings();
			String ua = settings.getUserAgentString();
			myClient.setUserAgent(ua);
			myClient.setTimeout(15 * 1000);
			// Code 200 switches the button to the collected label and other codes show the
			// server's message. A body that is not valid JSON only prints a stack trace.
			myClient.post(url, params, new TextHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					try {
						JSONObject jb = new JSONObject(responseString);
						int code = jb.getInt("code");
						if (code == 200) {
							btn_collect.setText("已收藏");
						} else {
							ToastUtil.show(FindService_Detail_Activity.this,
									jb.getString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
				}

			});
		}
	}
	/**
	 * Receives the loaded description; only what 1 is handled, and its obj must be a CharSequence.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				tv_findserice_detail_info.setText((CharSequence)msg.obj);
				break;

			default:
				break;
			}
		}
	};
	// 广告
	private ArrayList<String> imageUrlList = new ArrayList<String>();

	/**
	 * Builds the looping image banner from the collected URLs and starts its automatic flipping.
	 */
	private void initBanner(final ArrayList<String> imageUrlList) {
		// 广告
		mViewFlow.setAdapter(new ImagePagerAdapter(FindService_Detail_Activity.this,
				imageUrlList,null,null).setInfiniteLoop(true));
		mViewFlow.setSideBuffer(imageUrlList.size());
		mViewFlow.setFlowIndicator(mFlowIndicator);
		mViewFlow.setViewGroup(scrollview);
		mViewFlow.setTimeSpan(4500); 
		// Starting at size × 1000, e.g. 3000 for three images, places the looping adapter far from
		// position zero in both directions.
		mViewFlow.setSelection(imageUrlList.size() * 1000);
		mViewFlow.startAutoFlowTimer();

	}
	
}
