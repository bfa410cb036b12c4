/*
 * Runs the personal-center screen. It reads the cached member from RootApp, fills the header and
 * counters, and turns taps into navigation, a customer-service lookup, sharing or an avatar
 * change. Logged-in state is simply whether info is non-null, so branches that need a member check
 * it first. A receiver registered in setView and removed in onDestroy refreshes the screen on
 * login, message and nickname broadcasts. Changing the avatar is a chain of activity results:
 * camera (1) or album (2), then the crop activity (11), then decoding the cropped file and
 * uploading it in setUpdatePhoto.
 */
package com.valbenex.superbaby.mobile.personalcenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.valbenex.superbaby.mobile.homepage.MessageCentre_Activity;
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.valbenex.superbaby.mobile.net.NetGetAddress;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.root.RootFragment;
import com.valbenex.superbaby.mobile.utils.BitmapUtil;
import com.valbenex.superbaby.mobile.utils.FileUtils;
import com.valbenex.superbaby.mobile.utils.ImageTools;
import com.valbenex.superbaby.mobile.utils.IntentUtil;
import com.valbenex.superbaby.mobile.utils.QQUtils;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both as the annotated click handler for the layout and as the listener set directly on
 * the popup's three buttons, so onClick handles ids from two layouts.
 */
public class PersonCenterFragment extends RootFragment implements View.OnClickListener{
	@ViewInject(R.id.goods_iv_head)private ImageView goods_iv_head;
	@ViewInject(R.id.tv_message_count)private CustomFontTextView messageCount;
	@ViewInject(R.id.tv_point_count)private CustomFontTextView pointCount;
	@ViewInject(R.id.tv_myreply_count)private CustomFontTextView myReplyCount;
	@ViewInject(R.id.pc_tv_nick)private CustomFontTextView tv_nick;
	@ViewInject(R.id.tv_full_info)private CustomFontTextView tvFullInfo;
	@ViewInject (R.id.tv_content)private CustomFontTextView title;
	@ViewInject(R.id.tv_login_grade)private TextView login_grade;
	@ViewInject(R.id.rlTitle)private RelativeLayout rlLeft;
	/**
	 * Kept as one instance so that the same object registered in setView is the one unregistered
	 * in onDestroy; unregistering a different instance would throw IllegalArgumentException.
	 */
	private UpBroadCast broad = new UpBroadCast();
	/**
	 * Null means nobody is logged in; only getMemberData changes it.
	 */
	private MemberInfo info;
	@Override
	public void setView() {
		setContentView(R.layout.personal_center);
		// Loads the member before the receiver is registered, so info is set before any broadcast
		// can arrive.
		getMemberData();
		IntentFilter finlter = new IntentFilter();
		finlter.addAction("com.valbenex.broadcastreceiverregister.loginsucceed");
		finlter.addAction("com.valbenex.broadcastreceiverregister.updatemsg");
		finlter.addAction("com.valbenex.broadcastreceiverregister.updatenick");
		finlter.addAction("com.valbenex.broadcastreceiverregister.updatereplycount");
		// Registered on the host activity rather than the fragment, so onDestroy must unregister
		// it from that same activity.
		getActivity().registerReceiver(broad, finlter);
	}
	/**
	 * Re-reads the stored member on each call, which is how a login broadcast picks up the new
	 * session.
	 */
	public void getMemberData(){
		info = RootApp.getMemberInfo(getActivity());
	}
	@OnClick({R.id.tv_custservice, R.id.tv_custservice, R.id.tv_custservice, R.id.rl_myinfo, R.id.ll_shopping_cart, R.id.ll_my_member, R.id.setting_layout, R.id.myAddressButton,
		R.id.btMyOrder, R.id.pc_iv_myStore, R.id.pc_iv_myserve, R.id.pc_btn_myforum, R.id.pc_btn_myKnowledge, R.id.pc_iv_mysecond, R.id.pc_iv_commodity, R.id.goods_iv_head, R.id.rl_aboutus,
		R.id.tv_login_grade, R.id.tv_custservice, R.id.rl_share, R.id.rl_community, R.id.ll_my_reply, R.id.ll_my_circle, R.id.tv_custservice})
	@Override
	public void onClick(View view) {
		// The three tv_show_dialog ids come from the popup inflated in showCameraDialog, not from
		// the fragment layout.
		switch (view.getId()) {
		case R.id.setting_layout:
			//跳转到设置页面
			IntentUtil.jump(getActivity(), SettingActivity.class);
			break;
		case R.id.goods_iv_head:
			//点击头像
			if (null!=info) {
				showCameraDialog();
			} else {
				IntentUtil.jump(getActivity(), LoginActivity.class);
			}
			break;
		case R.id.rl_share:
			showShare();
			break;
		case R.id.ll_my_circle:
			Intent intent = new Intent(getActivity(), MessageCentre_Activity.class);
			intent.putExtra("msgType", "forum");
			startActivity(intent);
			break;
		case R.id.btMyOrder:
			IntentUtil.jump(getActivity(),MyOrderListActivity.class);
			break;
		case R.id.ll_shopping_cart:
			IntentUtil.jump(getActivity(), MyOrderTempActivity.class);
			break;
		case R.id.pc_iv_commodity:
			IntentUtil.jump(getActivity(), MyCommodityActivity.class);
			break;
		case R.id.pc_iv_myStore:
			IntentUtil.jump(getActivity(), MyStoreActivity.class);
			break;
		case R.id.pc_iv_myserve:
			IntentUtil.jump(getActivity(), MyServiceActivity.class);
			break;
		case R.id.pc_iv_mysecond:
			IntentUtil.jump(getActivity(), MySecondActivity.class);
			break;
		case R.id.pc_btn_myforum:
			IntentUtil.jump(getActivity(), MyForumActivity.class);
			break;
		case R.id.pc_btn_myKnowledge:
			IntentUtil.jump(getActivity(), MyKnowledgeActivity.class);
			break;
		case R.id.ll_my_member:
			IntentUtil.jump(getActivity(), MyIntegralActivity.class);
			break;
		case R.id.myAddressButton:
			IntentUtil.jump(getActivity(), AddressListActivity.class);
			break;
		case R.id.tv_login_grade:
			//登录等级
			if (null==info) {
				IntentUtil.jump(getActivity(), LoginActivity.class);
			} else {
				// A logged-in tap opens the app's own store listing through the market: scheme in
				// a new task.
				Uri uri = Uri.parse("market://details?id=com.valbenex.superbaby.mobile");
				if(uri!=null){
					Intent it = new Intent(Intent.ACTION_VIEW,uri);
					it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(it);
				}
				else{
					System.out.println("uri为空");
				}
			}
			break;
		case R.id.rl_myinfo:
			//完善信息
			if (null!=info) {
				IntentUtil.jump(getActivity(), MyInfoActivity.class);
			} else {
				IntentUtil.jump(getActivity(), LoginActivity.class);
			}
			break;
		case R.id.ll_my_reply:
			//我的评论
			IntentUtil.jump(getActivity(), ReplyActivity.class);
			break;
		case R.id.rl_community:
			//我的论坛
			IntentUtil.jump(getActivity(), MyForumActivity.class);
			break;
		case R.id.rl_aboutus:
			//关于我们
			IntentUtil.jump(getActivity(), AboutActivity.class);
			break;
		case R.id.tv_custservice:
			// The reply returns through OnHttpTaskComplete as type 1, which reads the service
			// contact from the first data entry.
			doRequest(NetGetAddress.getTokenIdParams(1, "08", 60), Constant.HTTP_URL_HEAD+"basicInfo.qryBasicInfo.action?", null, 1,false);
			break;
		case R.id.tv_show_dialog_camera:
			Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 指定拍照存储位置的方式调用相机
			i.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
			//设置图像质量
			i.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,0);
			// Request codes 1 here and 2 for the album are what onActivityResult switches on;
			// dismissing the popup also restores the window alpha through the dismiss listener.
			startActivityForResult(i, 1);
			ppCamera.dismiss();
			break;
		case R.id.tv_show_dialog_picture:
			Intent intent_album = new Intent(Intent.ACTION_PICK);
			intent_album.setType("image/*");
			startActivityForResult(intent_album, 2);
			ppCamera.dismiss();
			break;
		case R.id.tv_show_dialog_cancel:
			ppCamera.dismiss();
			break;

		default:
			break;
		}
	}

	@Override
	public void initDatas() {
		title.setText("个人中心");
		rlLeft.setVisibility(View.GONE);
		if (null!=info) {
			tvFullInfo.setVisibility(View.VISIBLE);
			tv_nick.setText(info.getNickname());
			BitmapUtil.getIntance(getActivity()).display(goods_iv_head, info.getAvatarPath());
			// Type 0 routes the counter reply to the first switch in OnHttpTaskComplete.
			doRequest(NetGetAddress.getTokenIdParams(1, info.getTokenid(), 66), Constant.HTTP_URL_HEAD+"userCount.qryUserCountForMam.action?", " ", 0,false);
		} else {
			//未登录状态
			tv_nick.setText("点击头像登陆");
			goods_iv_head.setImageResource(R.drawable.bg_nobody);
			tvFullInfo.setVisibility(View.GONE);
			// Counters are reset to 0 so numbers from an earlier logged-in fill do not remain on
			// screen.
			pointCount.setText("0");
			messageCount.setText("0");
			myReplyCount.setText("0");
		}
	}

	@Override
	public void OnHttpTaskComplete(String result, int type) {
		// Two separate switches on type: 0 fills the counters, 1 opens the service contact, and
		// any other type is ignored by both.
		switch (type) {
		case 0:
			try {
				JSONObject jb = new JSONObject(result);
				int code = jb.getInt("code");
				// Any code other than 200 shows the server's message and leaves the counters as
				// they were; a malformed body only prints the stack trace.
				if (code==200) {
					JSONObject data = jb.getJSONObject("data");
					pointCount.setText(data.getString("point"));
					messageCount.setText(data.getString("msgNum"));
					myReplyCount.setText(data.getString("replyNum"));
					tvFullInfo.setText("资料完整度"+data.getString("infoNum"));
				} else {
					ToastUtil.show(getActivity(), jb.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
		switch (type) {
		case 1:
			try {
				JSONObject jb_content = new JSONObject(result);
				if (jb_content.getInt("code")==200) {
					// data arrives as a string holding a JSON array, and only the first element's
					// content is used; an empty array throws JSONException, caught below.
					JSONArray json_data=new JSONArray(jb_content.getString("data")); 
					JSONObject qqinfo = json_data.getJSONObject(0);
					String qq = qqinfo.getString("content");
					// The profile card opens only when the chat app with this package name is
					// installed and content is not the literal string "null"; either failure shows
					// the install prompt.
					if(QQUtils.checkIsApkInstalledByPkgName(getActivity(), "com.tencent.mobileqq")
							&&(qq!=null&&!qq.equals("null"))){
						
						 Intent qqintent =new Intent(Intent.ACTION_VIEW, Uri.parse("mqqapi://card/show_pslcard?src_type=internal&version=1&uin=" + qq + "&card_type=person&source=qrcode"));
						 startActivity(qqintent);
					}else{
						Toast.makeText(getActivity(), "请安装QQ!", Toast.LENGTH_SHORT).show();
					}
				}else{
					// A non-200 reply sends the user to phone support instead.
					ToastUtil.show(getActivity(),"请通过电话联系客服!");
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
	public void OnHttpNetWork(String msg) {

	}

	@Override
	public void OnHttpFailure(String msg) {

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in setView on the same activity.
		getActivity().unregisterReceiver(broad);
	}
	
	class UpBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// After login the member is reloaded first so initDatas redraws the header for the new
			// session.
			if (intent.getAction().equals("com.valbenex.broadcastreceiverregister.loginsucceed")) {
				getMemberData();
				initDatas();
			} else if (intent.getAction().equals("com.valbenex.broadcastreceiverregister.updatemsg")) {
				// Reuses the type 0 counter request to refresh message, point and reply counts.
				doRequest(NetGetAddress.getTokenIdParams(1, info.getTokenid(), 66), Constant.HTTP_URL_HEAD+"userCount.qryUserCountForMam.action?", " ", 0,false);
			} else if (intent.getAction().equals("com.valbenex.broadcastreceiverregister.updatenick")) {
				// The new nickname comes in the nickName extra, so no server call is needed.
				tv_nick.setText(intent.getStringExtra("nickName"));
			}
		}
	}
	
	private PopupWindow ppCamera;
	/**
	 * A fresh content view is inflated on every call, but only the first call builds the
	 * PopupWindow with it; later calls reuse that window and its first view. While open, the
	 * activity window is dimmed to alpha 0.7 and the dismiss listener sets it back to 1.
	 */
	private void showCameraDialog() {
		final WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.picture_dialog_layout, null);
		CustomFontTextView tv_showCamera = (CustomFontTextView) view.findViewById(R.id.tv_show_dialog_camera);
		tv_showCamera.setOnClickListener(this);
		CustomFontTextView tv_showPicture = (CustomFontTextView) view.findViewById(R.id.tv_show_dialog_picture);
		tv_showPicture.setOnClickListener(this);
		CustomFontTextView tv_showCancel = (CustomFontTextView) view.findViewById(R.id.tv_show_dialog_cancel);
		tv_showCancel.setOnClickListener(this);
		if (null==ppCamera) {
			ppCamera = new PopupWindow(getActivity());
			ppCamera.setBackgroundDrawable(new BitmapDrawable());
			ppCamera.setTouchable(true);
			ppCamera.setOutsideTouchable(true);
			ppCamera.setContentView(view);
			ppCamera.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			ppCamera.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			ppCamera.setAnimationStyle(R.style.popuStyle);
		} 
		lp.alpha = 0.7f;
		getActivity().getWindow().setAttributes(lp);
		ppCamera.setOnDismissListener(new poponDismissListener());
		// The head view serves only as the anchor for the window token; Gravity.BOTTOM with
		// offsets 0, 0 pins the popup to the bottom edge.
		ppCamera.showAtLocation(goods_iv_head, Gravity.BOTTOM, 0, 0);
		ppCamera.update();
	}
	class poponDismissListener implements PopupWindow.OnDismissListener{
		@Override
		public void onDismiss() {
			// Restores full opacity whichever way the popup closes: a button, the cancel entry or
			// an outside touch.
			WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
			lp.alpha = 1f;
			getActivity().getWindow().setAttributes(lp);
		}
	}
	private boolean hadIntercept;
	private static final String IMAGE_FILE_NAME = "headimg.jpg";//temp file
	private static final String IMAGE_CUT_FILE_NAME="cut_headimg.jpg";
	/**
	 * Sends the image to the system crop action for a 1:1 square scaled to 400 by 400, written as
	 * JPEG to cut_headimg.jpg instead of returned in the intent because return-data is false; the
	 * result comes back with request code 11.
	 */
	public void resizeImage(Uri uri){
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true"); 
		// aspectX aspectY 是宽高的比例 
		intent.putExtra("aspectX", 1); 
		intent.putExtra("aspectY", 1); 
		// outputX,outputY 是剪切的图片的宽高 
		intent.putExtra("outputX", 400); 
		intent.putExtra("outputY", 400);
		intent.putExtra("return-data", false);
		// 指定裁剪结果的保存位置
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getCutImageUri());
		intent.putExtra("outputFormat",  Bitmap.CompressFormat.JPEG.toString()); 
		startActivityForResult(intent, 11);
	}
	 /** 
	  * @return 
	  * 获取开拍照的Uri
	  */
	 private Uri getImageUri(){
        // Both the camera output and the case 1 crop input use this Uri, so the file name must
        // stay the same in both places.
        return Uri.fromFile(new File(FileUtils.SDPATH,IMAGE_FILE_NAME));
    }
	 /** 
	  * @return 
	  * 获取剪裁后的Uri
	  */
	 private Uri getCutImageUri(){
        return Uri.fromFile(new File(FileUtils.SDPATH,IMAGE_CUT_FILE_NAME));
    }
	 /** 
	  * @param uri 
	  * @return 
	  * 将剪裁后保存到sd卡上的uri转为bitmap格式
	  */
	 private Bitmap decodeUriAsBitmap(Uri uri){
	        Bitmap bitmap = null;
	        try {
	         // Reads the crop output file from getCutImageUri whatever Uri is passed in; a missing
	         // file returns null, and decodeStream also returns null for data it cannot decode.
	         bitmap = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(getCutImageUri()));
	        } catch (FileNotFoundException e) {
	         e.printStackTrace();
	         return null ;
	        }
	        return bitmap;
	    }
	 
	 @Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Cancelled or failed results skip all handling but still reach the super call.
		if (resultCode==Activity.RESULT_OK) {
			switch (requestCode) {
			case 1://相机返回剪裁
				resizeImage(getImageUri());
				break;
			case 2://相册返回剪裁
				String sdStatus = Environment.getExternalStorageState();
				// The album image is cropped only while external storage is mounted; otherwise the
				// result is dropped with no message.
				if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
					resizeImage(intent.getData());
				}
				break;
			case 11://剪裁后回调
				// 指定了输出位置时，裁剪程序可能不返回数据
				Uri uri = intent != null ? intent.getData() : null;
				if (null==uri) {
					Bitmap bitmap = decodeUriAsBitmap(uri);
			        if (null!=bitmap) {
			        	goods_iv_head.setImageBitmap(bitmap);
			        	// setUpdatePhoto uploads from a path built from this same user_photo name,
			        	// so saving comes before the call.
			        	FileUtils.saveBitmap(bitmap, "user_photo");
			        	setUpdatePhoto(bitmap);
					} else {
						ToastUtil.show(getActivity(), "获取失败");
						// Returning here skips the super.onActivityResult call at the end of the
						// method.
						return;
					}
				} else {
					Bitmap bitmap = decodeUriAsBitmap(uri);
			        if (null!=bitmap) {
			        	goods_iv_head.setImageBitmap(bitmap);
			        	FileUtils.saveBitmap(bitmap, "user_photo");
			        	setUpdatePhoto(bitmap);
					} else {
						ToastUtil.show(getActivity(), "获取失败");
						return;
					}
				}
		        break;
			case 22://相册上传的回调
				ContentResolver resolver = getActivity().getContentResolver();
				Uri originalUri = intent.getData();
				try {
					//得到bitmap
					Bitmap photo = MediaStore.Images.Media.getBitmap(resolver, originalUri);
					if (photo!=null) {
						//为防止原始图片过大导致内存溢出，这里先缩小原图显示，然后释放原始Bitmap占用的内存
						Bitmap smallBitmap = ImageTools.zoomBitmap(photo, photo.getWidth() / 2, photo.getHeight() / 2);
						//释放原始图片占用的内存，防止out of memory异常发生
						photo.recycle();
						goods_iv_head.setImageBitmap(smallBitmap);
						FileUtils.saveBitmap(smallBitmap, "user_photo");
						setUpdatePhoto(smallBitmap);
						
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
		// Runs for every result code and request code except the early returns in case 11.
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	/**
	 * 修改头像
	 * @param bm
	 */
	public void setUpdatePhoto(Bitmap bm) {

		// The upload reads this file from disk, not the Bitmap passed in.
		String photoPath = FileUtils.SDPATH + "user_photo" + ".JPEG";
		
		AsyncHttpClient myClient = new AsyncHttpClient();
		// A throwaway WebView supplies the platform browser user agent for the upload client.
		WebView webview = new WebView(getActivity());
		WebSettings settings = webview.getSettings();
		String ua = settings.getUserAgentString();
		myClient.setUserAgent(ua);
		// Fifteen seconds, in milliseconds, before the request fails into onFailure.
		myClient.setTimeout(15000);
		String url = Constant.HTTP_URL_HEAD+"member.replaceMemberImg.action?";
		RequestParams params = new RequestParams();
		JSONObject jb_content = new JSONObject();
		try {
			jb_content.put("fromChannel", "100010");
			// info is non-null here because the avatar flow starts only after the logged-in check
			// in onClick.
			jb_content.put("tokenid", info.getTokenid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", jb_content.toString());
		try {
			// If the file is missing, only the stack trace is printed and the request is still
			// posted.
			params.put("file", new File(photoPath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// Application context is captured so the callbacks do not depend on the fragment still
		// being attached when the response arrives.
		final Context appContext = getActivity().getApplicationContext();
		myClient.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					JSONObject jb_add_address = new JSONObject(responseString);
					if (jb_add_address.getInt("code")==200) {
						// data and member are each nested JSON strings, so each is parsed again.
						JSONObject data = new JSONObject(jb_add_address.getString("data")); 
						JSONObject jb_member = new JSONObject(data.getString("member")); 
						
						// Stores the new server avatar path and broadcasts updatephoto for other
						// listeners; this fragment's own filter does not include that action.
						RootApp.setMemberPhoto(appContext, jb_member.getString("avatarPath"));
						ToastUtil.show(appContext, "修改成功");
						Intent intent = new Intent("com.valbenex.broadcastreceiverregister.updatephoto");
						appContext.sendBroadcast(intent);
					} else {
						ToastUtil.show(appContext, jb_add_address.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} 

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				// Any HTTP failure or timeout shows one fixed message, whatever the status code.
				ToastUtil.show(appContext, "修改失败");
			}
		});
	}
	
	private void showShare() {

		// Initializes the share SDK on every call before building the share sheet; the title link
		// and the share URL point to the same download page.
		ShareSDK.initSDK(getActivity());
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();
		
		// title标题
		oks.setTitle("快来和我一起使用【方便妈】");
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.valbenex.superbaby.mobile");
		// text是分享文本
		oks.setText("带小孩，就用方便妈！方便妈，妈方便！丰富母婴主题应用助力中国好妈妈!");
		//网络图片的url
		oks.setImageUrl(Constant.IMG_SERVER+"images/logo/logo.png");
		// 分享链接
		oks.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.valbenex.superbaby.mobile");
		oks.show(getActivity());
	}
}
