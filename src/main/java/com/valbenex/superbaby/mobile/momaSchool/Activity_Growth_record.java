/*
 * Growth-record home screen that shows today's month, day and weekday and opens the write-log,
 * log-list and photo-wall screens. It also lets the user replace the background picture: a tap on
 * the background opens a bottom popup offering camera, album or cancel. The chosen image comes
 * back through onActivityResult, is shown in ivGrowBg, saved through SDUtil and uploaded with the
 * member token by doUpImgRequest. The member is read once in setView and is used both for the
 * baby-info request in initDatas and for the upload, which opens the login screen when there is no
 * token.
 */
package com.valbenex.superbaby.mobile.momaSchool;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.valbenex.superbaby.mobile.growrecord.LogListActivity;
import com.valbenex.superbaby.mobile.growrecord.PhotoWallActivity;
import com.valbenex.superbaby.mobile.growrecord.WriteLogActivity;
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.valbenex.superbaby.mobile.net.NetGetAddress;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.utils.ImageTools;
import com.valbenex.superbaby.mobile.utils.IntentUtil;
import com.valbenex.superbaby.mobile.utils.SDUtil;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontButton;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成长记录--主页
 * 
 * 
 */
public class Activity_Growth_record extends RootActivity implements View.OnClickListener {
	@ViewInject(R.id.et_search)
	private CustomFontTextView etCommom;
	@ViewInject(R.id.rl_commonTitle)
	private RelativeLayout rlCommonTitle;
	@ViewInject(R.id.goods_tv_shopName)
	private CustomFontTextView tvCommonTitle;
	@ViewInject(R.id.tv_grow_month_day)
	private CustomFontTextView tvMonthDay;
	@ViewInject(R.id.tv_grow_weekday)
	private CustomFontTextView tvWeekday;
	@ViewInject(R.id.tv_year)
	private CustomFontTextView tvYear;
	// 写日志
	@ViewInject(R.id.btn_write_log)
	private CustomFontButton btnWriteLog;
	// 日志列表
	@ViewInject(R.id.btn_loglist)
	private CustomFontButton btnLogList;
	// 照片墙
	@ViewInject(R.id.btn_photowall)
	private CustomFontButton btnPhotoWall;
	@ViewInject(R.id.goods_iv_head)
	private ImageView ivCommonTitlePic;
	@ViewInject(R.id.pc_btn_login)
	private ImageView btnSearch;
	// 背景图片
	@ViewInject(R.id.iv_growBg)
	private ImageView ivGrowBg;
	/**
	 * Read only in setView and not refreshed afterwards.
	 */
	private MemberInfo member;

	/**
	 * Created on the first showCameraDialog call and reused by later ones; the popup item cases in
	 * onClick call dismiss on it.
	 */
	private PopupWindow ppCamera;

	private Calendar calendar;
	private int mWday;

	@Override
	public void setView() {
		setContentView(R.layout.grow_record);

		member = RootApp.getMemberInfo(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initDatas() {
		rlCommonTitle.setBackgroundColor(getResources().getColor(R.color.title_bu_pink));
		ivCommonTitlePic.setImageResource(R.drawable.left_arrow);
		btnSearch.setVisibility(View.INVISIBLE);
		etCommom.setVisibility(View.INVISIBLE);
		tvCommonTitle.setText("成长记录");
		calendar = Calendar.getInstance(Locale.CHINA);
		// Calendar.MONTH counts from 0, and the int addition runs before the string join. In March
		// get returns 2, 2 + 1 gives 3, and the text becomes "3月".
		tvYear.setText(calendar.get(Calendar.MONTH) + 1 + "月");
		tvMonthDay.setText(String.valueOf(calendar.get(Calendar.DATE)));
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, which is the order the cases below
		// map to weekday names.
		mWday = calendar.get(Calendar.DAY_OF_WEEK);
		switch (mWday) {
		case 1:
			tvWeekday.setText("星期天");
			break;
		case 2:
			tvWeekday.setText("星期一");
			break;
		case 3:
			tvWeekday.setText("星期二");
			break;
		case 4:
			tvWeekday.setText("星期三");
			break;
		case 5:
			tvWeekday.setText("星期四");
			break;
		case 6:
			tvWeekday.setText("星期五");
			break;
		case 7:
			tvWeekday.setText("星期六");
			break;
		default:
			break;
		}
		if(member != null){
			doRequest(NetGetAddress.getTokenIdParams(1, member.getTokenid(), 21), Constant.HTTP_URL_HEAD+"babyinfo.getBabyInfo.action?","",0,false);
		}

	}

	@Override
	public void OnHttpTaskComplete(String result, int type) {

	}

	@Override
	public void OnHttpNetWork(String msg) {

	}

	@Override
	public void OnHttpFailure(String msg) {

	}

	/*
	 * 拦截单击事件
	 */
	@OnClick({ R.id.rl_return, R.id.relativeLayout1, R.id.btn_write_log, R.id.btn_loglist, R.id.btn_photowall, R.id.tv_show_dialog_camera })
	@Override
	public void onClick(View v) {
		// The three popup items reach this method through the listeners set in showCameraDialog.
		// Their cases call dismiss on ppCamera, which exists by then because those items are only
		// visible inside it.
		switch (v.getId()) {
		case R.id.rl_return:
			finish();
			break;
		case R.id.relativeLayout1:// 点击设置背景图片
			showCameraDialog();
			break;
		case R.id.btn_write_log:// 写日志
			IntentUtil.jump(Activity_Growth_record.this, WriteLogActivity.class);
			break;
		case R.id.btn_loglist:// 日志列表
			IntentUtil.jump(Activity_Growth_record.this, LogListActivity.class);
			break;
		case R.id.btn_photowall:// 照片墙
			IntentUtil.jump(Activity_Growth_record.this, PhotoWallActivity.class);
			break;
		case R.id.tv_show_dialog_camera: // 相机
			// The camera is started only when external storage is mounted; otherwise a toast asks
			// for an SD card. The popup is dismissed in both cases.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
				// Request code 1 selects the camera branch in onActivityResult; the album intent
				// below uses 2.
				startActivityForResult(getImageByCamera, 1);
			} else {
				ToastUtil.show(this, "请确认已经插入SD卡");
			}
			ppCamera.dismiss();
			break;
		case R.id.tv_show_dialog_picture: { // 相册
			Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
			openAlbumIntent.setType("image/*");
			startActivityForResult(openAlbumIntent, 2);
			ppCamera.dismiss();
			break;
		}
		case R.id.tv_show_dialog_cancel: // 取消
			ppCamera.dismiss();
			break;
		}
	}

	/**
	 * 图片获取
	 */
	private void showCameraDialog() {

		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(Activity_Growth_record.this).inflate(R.layout.picture_dialog_layout, null);
		CustomFontTextView tv_showCamera = (CustomFontTextView) contentView.findViewById(R.id.tv_show_dialog_camera);
		tv_showCamera.setOnClickListener(this);
		CustomFontTextView tv_showPicture = (CustomFontTextView) contentView.findViewById(R.id.tv_show_dialog_picture);
		tv_showPicture.setOnClickListener(this);
		CustomFontTextView tv_showCancel = (CustomFontTextView) contentView.findViewById(R.id.tv_show_dialog_cancel);
		tv_showCancel.setOnClickListener(this);
		// The PopupWindow is built once. A non-null background drawable is set so that, together
		// with outside touchability, a tap outside the popup closes it.
		if (ppCamera == null) {
			ppCamera = new PopupWindow(this);
			ppCamera.setBackgroundDrawable(new BitmapDrawable());
			ppCamera.setTouchable(true);
			ppCamera.setOutsideTouchable(true);
			// 设置contentView
			ppCamera.setContentView(contentView);
			ppCamera.setWidth(LayoutParams.MATCH_PARENT);
			ppCamera.setHeight(LayoutParams.WRAP_CONTENT);
			ppCamera.setAnimationStyle(R.style.popuStyle);
		}
		ppCamera.showAtLocation(ivGrowBg, Gravity.BOTTOM, 0, 0);
		ppCamera.update();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as a cancelled camera or album, are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 相机
			case 1: {
				Uri uri = data.getData();
				// The capture intent is given no output file, so the camera returns a thumbnail
				// Bitmap under the "data" extra rather than a URI. Only a reply without a URI is
				// used; a reply carrying a URI shows the failure toast.
				if (uri == null) {
					// use bundle to get data
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						Bitmap photo = (Bitmap) bundle.get("data");
						SDUtil.saveBitmap(photo, "takephoto");
						ivGrowBg.setImageBitmap(photo);
						if (member != null && member.getTokenid() != null) {
							// The upload sends the file found at SDUtil.bitmapPath(); the bitmap
							// in memory is not passed to it.
							doUpImgRequest(member.getTokenid(), new File(SDUtil.bitmapPath()));
						} else {
							IntentUtil.jump(Activity_Growth_record.this, LoginActivity.class);
						}
					} else {
						ToastUtil.show(this, "获取失败");
					}
				} else {
					ToastUtil.show(this, "获取失败");
				}

				break;
			}
			// 相册
			case 2: {
				ContentResolver resolver = getContentResolver();
				// 照片的原始资源地址
				Uri originalUri = data.getData();
				try {
					// 使用ContentProvider通过URI获取原始图片
					Bitmap photos = BitmapFactory.decodeStream(resolver.openInputStream(originalUri));
					if (photos != null) {
						// 为防止原始图片过大导致内存溢出，这里先缩小原图显示
						Bitmap smallBitmap = ImageTools.zoomBitmap(photos, photos.getWidth() / 2, photos.getHeight() / 2);
						SDUtil.saveBitmap(smallBitmap, "growupcoverimg");
						ivGrowBg.setImageBitmap(smallBitmap);
						if (member != null && member.getTokenid() != null) {
							doUpImgRequest(member.getTokenid(),
									new File(SDUtil.tempPath + "growupcoverimg.JPEG"));
							System.out.println("图片存储路径：" + SDUtil.tempPath + "growupcoverimg");
						} else {
							IntentUtil.jump(Activity_Growth_record.this, LoginActivity.class);
						}
					}

				} catch (FileNotFoundException e) {
					e.printStackTrace();

				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			}
			}
		}
	}

	// 上传图片
	public void doUpImgRequest(String tokenid, File imgFile) {
		// A new client is made for each upload. A throwaway WebView is created only to copy the
		// device's WebView user agent onto the client, so this method has to run on the UI thread,
		// as it does from onActivityResult.
		AsyncHttpClient myClient = new AsyncHttpClient();
		// 设置UA
		WebView myWebView = new WebView(this);
		WebSettings myWebSettings = myWebView.getSettings();
		String ua = myWebSettings.getUserAgentString();
		myClient.setUserAgent(ua);
		// 设置网络连接timeout
		myClient.setTimeout(1000 * 15);
		String url = Constant.HTTP_URL_HEAD+"babyinfo.updateBabyPicture.action?";
		// 设置提交表单数据
		RequestParams parmas = new RequestParams();
		JSONObject jb_content = new JSONObject();
		try {
			// The form field "param" carries this JSON text, for example
			// {"fromChannel":"100010","tokenid":"<token>"}; JSONObject does not promise key order.
			jb_content.put("fromChannel", "100010");
			jb_content.put("tokenid", tokenid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		parmas.put("param", jb_content.toString());
		try {
			// If the image file is missing, FileNotFoundException is printed and the post still
			// goes out carrying only the param field.
			parmas.put("file", imgFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// 执行提交操作
		myClient.post(url, parmas, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				ToastUtil.show(Activity_Growth_record.this, "添加失败");
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String result) {

				try {
					JSONObject jb_birth = new JSONObject(result);
					int code = jb_birth.getInt("code");
					// Only code 200 gives feedback; any other code, or text that does not parse as
					// JSON, passes without a message.
					if (code == 200) {
						ToastUtil.show(Activity_Growth_record.this, "上传成功");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

}
