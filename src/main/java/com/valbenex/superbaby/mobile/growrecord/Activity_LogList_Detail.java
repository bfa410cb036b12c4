/*
 * Shows one growth-log entry and lets the user delete it or share it. setView reads the entry id
 * from the launching Intent and requests its detail as request code 0. OnHttpTaskComplete then
 * fills the read-only fields and the photo grid, and keeps the server-side id for later calls.
 * Delete goes through doRequest as request code 1. Publishing the entry to the shared timeline
 * uses a separate AsyncHttpClient post in sendFindsecondPhoto, and the third-party share panel is
 * built in showShare. Each successful delete or publish sends a broadcast so that list screens can
 * refresh, then closes this screen.
 */
package com.valbenex.superbaby.mobile.growrecord;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.valbenex.superbaby.mobile.Photo.Bimp;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.adapter.LogListGridAdapter;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.LogDetailsLevel1;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.valbenex.superbaby.mobile.net.NetGetAddress;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.utils.Activity_ZoomPicture;
import com.valbenex.superbaby.mobile.utils.IntentUtil;
import com.valbenex.superbaby.mobile.utils.JsonUtils;
import com.alritro.mmhelper.common.widget.LoadingDialog;
import com.valbenex.superbaby.mobile.utils.MyGridView;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontEditText;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  日志详情界面
 */
public class Activity_LogList_Detail extends RootActivity {

	@ViewInject(R.id.delete_log_details)
	private CustomFontTextView tvDelete;
	@ViewInject(R.id.bt_show_wx_qq)
	private CustomFontTextView tvShare;
	@ViewInject(R.id.grid_loglist)
	private MyGridView grid;
	@ViewInject(R.id.tv_content)
	private CustomFontTextView tv_content;
	@ViewInject(R.id.ev_log_details_content)
	private CustomFontEditText ev_log_details_content;
	@ViewInject(R.id.tv_share_url)
	private TextView shareURL;
	@ViewInject(R.id.tv_log_details_food_choose)
	private CustomFontTextView tv_log_details_food_choose;
	@ViewInject(R.id.tv_log_details_family)
	private CustomFontTextView tv_log_details_family;  //成员
	@ViewInject(R.id.tv_log_details_address)
	private CustomFontTextView tv_log_details_address;
	@ViewInject(R.id.et_log_details_number_ml)
	private CustomFontTextView et_log_details_number_ml;
	@ViewInject(R.id.tv_log_details_time)
	private CustomFontTextView tv_context_time;
	/**
	 * Set from the loaded detail (category and content), but the share panel text in showShare
	 * does not read them.
	 */
	public String show_title;
	public String show_content;
	/**
	 * Entry id taken from the Intent extra "id"; showShare uses it to build the share links.
	 */
	private String tid;//日志id
	/**
	 * Request argument list handed to NetGetAddress.getParams. The delete handler reuses it, so it
	 * is cleared first to keep only that request's values.
	 */
	ArrayList<String> arr = new ArrayList<String>();
	private MemberInfo info;
	private LogDetailsLevel1 logResult;
	/**
	 * Id returned by the server in the detail data. Delete and publish both send this one, so it
	 * stays null until a detail with code 200 has been parsed.
	 */
	String id = null;
	private int pageNum = 1;
	public String paht = null;
	/**
	 * Image URLs ("picurlView") in server order. It feeds the grid, the full-screen browser (by
	 * position) and the share thumbnail (first entry).
	 */
	ArrayList<String> arr_Photo = new ArrayList<String>();

	private LoadingDialog mDialog = null;

	@Override
	public void setView() {
		setContentView(R.layout.activity_loglist_detail_view);
		// If the extra is missing, tid is null and is still sent, and the share links end in
		// "null".
		tid = getIntent().getStringExtra("id");
		info = RootApp.getMemberInfo(this);
		// With no member info there is no token to send, so the user is sent to login and this
		// screen closes without requesting anything.
		if(info != null){
			arr.add(tid);
			arr.add(info.getTokenid());
			// Parameter order is entry id, then token; 26 is passed through as it stands.
			com.lidroid.xutils.http.RequestParams url = NetGetAddress.getParams(pageNum, arr, 26);
			// Request code 0 routes the response to the detail branch of OnHttpTaskComplete.
			doRequest(url, Constant.HTTP_URL_HEAD+"timeline.getTimeline.action?", "加载中...", 0, true);
		}else{
			IntentUtil.jump(this, LoginActivity.class);
			finish();
		}
	}

	@Override
	public void initDatas() {
		grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		tv_content.setText("宝宝记");
		// The content box only displays text here; disabling it stops the user from editing it.
		ev_log_details_content.setEnabled(false);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position in the grid equals the index in arr_Photo, because the adapter is built
				// from that same list.
				RootApp.imageBrower(Activity_LogList_Detail.this, position, arr_Photo);
			}
		});
	}

	@Override
	public void OnHttpTaskComplete(String json, int RequestCode) {
		// Both branches expect a JSON object with an integer "code"; 200 means success and
		// anything else is treated as failure.
		JSONObject jb_log_detail = null;
		switch (RequestCode) {
		case 0:
			try {
				logResult = JsonUtils.parseObjectJSON(json,LogDetailsLevel1.class);
				jb_log_detail = new JSONObject(json);
				int code = jb_log_detail.getInt("code");
				if(code == 200){
					// "data" is read as a string and parsed again, so it may arrive as either a
					// nested object or a JSON-encoded string.
					JSONObject content = new JSONObject(jb_log_detail.getString("data"));
					// getString throws if "id" is absent, which skips every field below; the catch
					// only prints the trace.
					id = content.getString("id");
					//日志创建时间
					if(content.has("creatime")){
						tv_context_time = (CustomFontTextView) findViewById(R.id.tv_log_details_time);
						tv_context_time.setText(content.getString("creatime"));
					}
					//日志分类
					if(content.has("cname")){
						tv_log_details_food_choose.setText(content.getString("cname"));
						show_title = content.getString("cname");
					}
					// The server may send the text "null" for a missing value. It is shown as
					// empty instead, e.g. attrs "null" gives "" but attrs "120" gives "120".
					if (content.has("attrs")) {
						if (!content.getString("attrs").equals("null")) {
							et_log_details_number_ml.setText(content.getString("attrs"));
						} else {
							et_log_details_number_ml.setText("");
						}
					}
					//日志地点
					if (content.has("addr")) {
						tv_log_details_address.setText(content.getString("addr"));
					}
					//日志参与成员
					if (content.has("members")) {
						tv_log_details_family.setText(content.getString("members"));
					}
					//日志内容
					if(content.has("content")){
						ev_log_details_content.setText(content.getString("content"));
						show_content = content.getString("content");
					}
					//日志多张图片
					if(content.has("logimgs")){
						// Bimp.tempSelectBitmap is shared state, so leftover selected bitmaps are
						// dropped whenever this entry has an image list.
						if(Bimp.tempSelectBitmap.size() > 0){
							Bimp.tempSelectBitmap.clear();
						}
						// Each element must be an object with a "picurlView" string, or the
						// JSONException ends parsing at that point.
						JSONArray ja_logimgs = new JSONArray(content.getString("logimgs"));
						for(int i = 0; i < ja_logimgs.length(); i++){
							JSONObject jb_picurlView = ja_logimgs.getJSONObject(i);
							arr_Photo.add(jb_picurlView.getString("picurlView"));
						}
					   // The adapter is set only when "logimgs" exists, so an entry without images
					   // leaves the grid without an adapter.
					   LogListGridAdapter adapter = new LogListGridAdapter(this,arr_Photo);
						grid.setAdapter(adapter);
					}
				}else{
					ToastUtil.show(this, "数据为空");
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 1:
			try {
				// Response to the delete call made from the confirmation dialog.
				int code = new JSONObject(json).getInt("code");
				if(code == 200){
					ToastUtil.show(this, "删除成功");
					// Tells listeners (such as the log list) that an entry was removed; the screen
					// closes right after.
					Intent intent = new Intent("com.valbenex.broadcastreceiverregister.dellog");
					sendBroadcast(intent);
					finish();
				}else{
					ToastUtil.show(this, "删除失败");	
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		
	}

	/**
	 * One handler for the share button, delete button, title bar (back) and share row, dispatched
	 * by view id.
	 */
	@OnClick({R.id.bt_show_wx_qq,R.id.delete_log_details,R.id.rlTitle,R.id.rl_share})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.bt_show_wx_qq:
			// The pressed button is drawn as selected and the other one is reset. The dialog
			// buttons later restore the defaults.
			tvShare.setBackgroundColor(getResources().getColor(R.color.red_text));
			tvShare.setTextColor(getResources().getColor(R.color.white));
			tvDelete.setBackgroundColor(getResources().getColor(R.color.white));
			tvDelete.setTextColor(getResources().getColor(R.color.red_text));
			// 分享
        	ArrayList<String> arr = new ArrayList<>();
        	arr.add(info.getNickname()+"的成长记录");
        	arr.add("时间:"+tv_context_time.getText().toString().trim()+"\n"+
        			"地点:"+tv_log_details_address.getText().toString().trim()+"\n"+
        			"成员:"+tv_log_details_family.getText().toString().trim()+"\n"+
        			"分类:"+tv_log_details_food_choose.getText().toString().trim()+"\n"+
        			"描述:"+ev_log_details_content.getText().toString().trim());
        	arr.add(info.getTokenid());

        	LayoutInflater dialog_inflate1 = LayoutInflater.from(Activity_LogList_Detail.this);
        	RelativeLayout layout1 = (RelativeLayout) dialog_inflate1.inflate(R.layout.dialog_style_view,null);
        	// Not cancelable, so the dialog closes only through its own OK or Cancel buttons, and
        	// those buttons also reset the highlight.
        	final Dialog dialog1 = new AlertDialog.Builder(Activity_LogList_Detail.this).create();
        	dialog1.setCancelable(false);
        	dialog1.show();
        	// The custom layout is applied to the dialog window after show().
        	dialog1.getWindow().setContentView(layout1);
        	CustomFontTextView tv_dialog_content1 = (CustomFontTextView) layout1.findViewById(R.id.tv_dialog_content);
        	CustomFontTextView dialog_ok1 = (CustomFontTextView) layout1.findViewById(R.id.tv_dialog_ok);
        	CustomFontTextView tv_dialog_cancel1 = (CustomFontTextView) layout1.findViewById(R.id.tv_dialog_cancel);
        	tv_dialog_content1.setText("是否分享");
        	dialog_ok1.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			dialog1.dismiss();
        			// Publishes the server-side id, not tid, so it relies on the detail having
        			// loaded.
        			sendFindsecondPhoto(info.getTokenid(), id);//分享日志的请求
					tvShare.setBackgroundColor(getResources().getColor(R.color.white));
					tvShare.setTextColor(getResources().getColor(R.color.red_text));
				}
			});
			tv_dialog_cancel1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog1.dismiss();
					tvShare.setBackgroundColor(getResources().getColor(R.color.white));
					tvShare.setTextColor(getResources().getColor(R.color.red_text));
				}
			});
			break;
		case R.id.delete_log_details://删除
			tvShare.setBackgroundColor(getResources().getColor(R.color.white));
			tvShare.setTextColor(getResources().getColor(R.color.red_text));
			tvDelete.setBackgroundColor(getResources().getColor(R.color.red_text));
			tvDelete.setTextColor(getResources().getColor(R.color.white));
			LayoutInflater dialog_inflate = LayoutInflater.from(this);
        	RelativeLayout layout = (RelativeLayout) dialog_inflate.inflate(R.layout.dialog_style_view,null);
        	final Dialog dialog = new AlertDialog.Builder(this).create();
        	dialog.setCancelable(false);
        	dialog.show();
        	dialog.getWindow().setContentView(layout);
        	CustomFontTextView tv_dialog_content = (CustomFontTextView) layout.findViewById(R.id.tv_dialog_content);
        	CustomFontTextView dialog_ok = (CustomFontTextView) layout.findViewById(R.id.tv_dialog_ok);
        	CustomFontTextView tv_dialog_cancel = (CustomFontTextView) layout.findViewById(R.id.tv_dialog_cancel);
        	tv_dialog_content.setText("是否删除日志");
        	dialog_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tvDelete.setBackgroundColor(getResources().getColor(R.color.white));
					tvDelete.setTextColor(getResources().getColor(R.color.red_text));
					dialog.dismiss();
					// Clearing drops the tid and token added in setView, so the delete parameters
					// are exactly the server id and the token.
					if(Activity_LogList_Detail.this.arr.size() > 0){
						Activity_LogList_Detail.this.arr.clear();
					}
					Activity_LogList_Detail.this.arr.add(id);
					Activity_LogList_Detail.this.arr.add(info.getTokenid());
					com.lidroid.xutils.http.RequestParams url = NetGetAddress.getParams(pageNum, Activity_LogList_Detail.this.arr, 26);
		        	// Request code 1 sends the result to the delete branch of OnHttpTaskComplete.
		        	doRequest(url, Constant.HTTP_URL_HEAD+"timeline.delTimeline.action?", "删除中...", 1, true);
				}
			});
        	tv_dialog_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					tvDelete.setBackgroundColor(getResources().getColor(R.color.white));
					tvDelete.setTextColor(getResources().getColor(R.color.red_text));
				}
			});
			break;
		case R.id.rl_share:
			showShare();
			break;
		case R.id.rlTitle:
			// The title bar acts as the back button.
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Left empty, so network-state callbacks show nothing to the user.
	 */
	@Override
	public void OnHttpNetWork(String result) {

	}

	/**
	 * Left empty, so a failed detail or delete request gives no message and the loading dialog
	 * handling is left to the base class.
	 */
	@Override
	public void OnHttpFailure(String result) {

	}
	/**
	 * Opens the zoom screen for one image URL, passed as the "url" extra.
	 */
	public void setIntentZoom(String picURL){
		Intent intent = new Intent(Activity_LogList_Detail.this,Activity_ZoomPicture.class);
		intent.putExtra("url", picURL);
		startActivity(intent);
	}
	/**
	 * 分享功能
	 */
	private void showShare() {
		// The SDK is initialized each time before the panel is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize(); 
		// 标题
		oks.setTitle("【方便妈】宝宝记-随时随地记录宝宝成长每一刻！");
		// 标题的网络链接
		oks.setTitleUrl(Constant.GET_BUSINESS_ADDRESS+"10000000013850124#/logDetail/"+tid);
		// 分享文本
		oks.setText("宝宝记-宝妈随身秀宝神器，谁是萌宝，晒晒就知道！");
		// The first photo is the preview image, e.g. with three photos arr_Photo.get(0) is used;
		// with none, the server's logo image is used.
		if(arr_Photo.size() > 0){
			oks.setImageUrl(arr_Photo.get(0));
		}else {
			oks.setImageUrl(Constant.IMG_SERVER+"images/logo/logo.png");
		}
		oks.setUrl(Constant.GET_BUSINESS_ADDRESS+"10000000013850124#/logDetail/"+tid);
		// 启动分享GUI
		oks.show(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared static bitmap list on the way out, so other screens do not see images
		// selected while this one was open.
		if(Bimp.tempSelectBitmap.size() > 0){
			Bimp.tempSelectBitmap.clear();
		}
	}

	/**
	 * Publishes the entry to the shared timeline with a direct async POST, separate from
	 * doRequest, and manages its own loading dialog.
	 */
	public void sendFindsecondPhoto(String tokenid, String id){
		mDialog = new LoadingDialog(this, "正在发布...");
		mDialog.show();
		JSONObject jb_content = new JSONObject();
		try {
			// If id is still null, JSONObject.put removes the key, so the request goes out without
			// an "id".
			jb_content.put("fromChannel", "100005");
			jb_content.put("tokenid", tokenid);//用户的tokenid
			jb_content.put("id", id);//日志的id
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();//创建请求参数对象
		// The server reads the whole payload as one JSON string in the form field "param".
		params.put("param", jb_content.toString());//在param中设置需要传的数据
		AsyncHttpClient myClient = new AsyncHttpClient();//创建异步请求对象
		// A WebView is created only to read the device's browser user-agent, which is then sent
		// with this request.
		WebView w = new WebView(this);
		WebSettings settings = w.getSettings();
		String ua = settings.getUserAgentString();
		myClient.setUserAgent(ua);
		// 15000 ms timeout; if it passes, onFailure runs and shows the failure toast.
		myClient.setTimeout(15000);//设置超时时间
		String url = Constant.HTTP_URL_HEAD+"timeline.shareTimeline.action?";
		myClient.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String result) {
				mDialog.dismiss();
				try {
					JSONObject jb_result=new JSONObject(result);
					// On success the screen closes first, then the broadcast is sent;
					// sendBroadcast still works because finish() only schedules teardown.
					if (jb_result.getInt("code")==200) {
						finish();
						// 发送广播通知更新列表
						Intent intent =new Intent("com.valbenex.broadcastreceiverregister.topic");
						// Extra "sid" = "6" is passed through for the receiver.
						intent.putExtra("sid", "6");
						sendBroadcast(intent);
					}else {
						// Duration 0 is Toast.LENGTH_SHORT; the server's "message" is shown as is.
						Toast.makeText(getApplicationContext(), jb_result.getString("message"), 0).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}	
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
								  Throwable arg3) {
				// The loading dialog is dismissed on every outcome, but a JSONException on success
				// leaves the screen open with no message.
				mDialog.dismiss();
				ToastUtil.show(Activity_LogList_Detail.this, "发布失败");
			}
		});
	}
}
