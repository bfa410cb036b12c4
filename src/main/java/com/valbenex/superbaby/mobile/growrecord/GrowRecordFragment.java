/*
 * Shows today's month, day and weekday over a background picture, with buttons that open the
 * write-log, log-list and photo-wall screens. On setup it requests the baby info for a logged-in
 * member and displays the returned bgpic URL in ivGrowBg. Changing the background runs from the
 * popup to the camera (request 1) or the album (request 2), then the system crop (request 11). The
 * cropped file is then decoded, saved through SDUtil, shown and uploaded with doUpImgRequest. The
 * camera and crop steps share fixed file names under FileUtils.SDPATH, so each new capture or crop
 * overwrites the previous one.
 */
package com.valbenex.superbaby.mobile.growrecord;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.valbenex.superbaby.mobile.net.NetGetAddress;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.root.RootFragment;
import com.valbenex.superbaby.mobile.utils.BitmapUtil;
import com.valbenex.superbaby.mobile.utils.FileUtils;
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

public class GrowRecordFragment extends RootFragment implements View.OnClickListener {
    /*公用配置区*/
    @ViewInject(R.id.rl_commonTitle)
    private RelativeLayout rlCommonTitle; 
    @ViewInject(R.id.goods_iv_head)
    private ImageView ivCommonTitlePic; //标题头部logo
    @ViewInject(R.id.tv_content)
    private CustomFontTextView tvCommonTitle; //标题名字
    @ViewInject(R.id.bt_return)
    private Button leftArrow;//返回箭头
   
    @ViewInject(R.id.iv_growBg)
    private ImageView ivGrowBg; //成长记录背景图片
    @ViewInject(R.id.tv_year)
    private CustomFontTextView tvYear; //月份
    @ViewInject(R.id.tv_grow_month_day)
    private CustomFontTextView tvMonthDay; //日期
    @ViewInject(R.id.tv_grow_weekday)
    private CustomFontTextView tvWeekday; //星期几
    @ViewInject(R.id.btn_write_log)
    private CustomFontButton btnWriteLog; //写成长记录
    @ViewInject(R.id.btn_loglist)
    private CustomFontButton btnLogList; //日志列表
    @ViewInject(R.id.btn_photowall)
    private CustomFontButton btnPhotoWall; //照片墙
    @ViewInject(R.id.ll_date_control)
    private LinearLayout date_control;
    
    /**
     * Read once in initDatas with Locale.CHINA; the date labels are not refreshed later.
     */
    private Calendar calendar;
    /**
     * Holds the Calendar.DAY_OF_WEEK value, 1 for Sunday through 7 for Saturday.
     */
    private int mWday;
    /**
     * Created on the first showCameraDialog call and reused afterwards.
     */
    private PopupWindow ppCamera;
    /**
     * Fixed file names under FileUtils.SDPATH: IMAGE_FILE_NAME receives the camera shot and
     * IMAGE_CUT_FILE_NAME the crop output.
     */
    private static final String IMAGE_CUT_FILE_NAME = "cut_childcover.jpg";
    private static final String IMAGE_FILE_NAME = "childcover.jpg";
    private int photoNumber = 0;
    @Override
    public void setView() {
	setContentView(R.layout.grow_record);
    }

    /**
     * The logged-in member, or null; it is looked up again when the change-background button is
     * pressed.
     */
    private MemberInfo member;
    private boolean hadIntercept;
    /**
     * Sent with the token in the baby-info request; it stays at 1.
     */
    private int pageNum = 1;
    @Override
    public void initDatas() {
	leftArrow.setVisibility(View.GONE);
	// Alpha 200 out of 255 makes the date panel's background partly see-through.
	date_control.getBackground().setAlpha(200);
	tvCommonTitle.setText("宝宝记");
	calendar = Calendar.getInstance(Locale.CHINA);
	// MONTH is zero-based, and the int sum runs before the string join: in March get returns 2,
	// 2+1 is 3, and the label reads "3月".
	tvYear.setText(calendar.get(Calendar.MONTH)+1+"月");
	tvMonthDay.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
	mWday = calendar.get(Calendar.DAY_OF_WEEK);
	// Maps DAY_OF_WEEK 1..7 to labels for Sunday..Saturday; for example, a Wednesday returns 4 and
	// shows 星期三.
	switch(mWday){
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
	}
	member = RootApp.getMemberInfo(getActivity());
	// With no logged-in member no request is made, and the layout's default background stays.
	if(member != null){
	    doRequest(NetGetAddress.getTokenIdParams(pageNum,member.getTokenid(), 21),Constant.HTTP_URL_HEAD+"babyinfo.getBabyInfo.action?","",0,false);
	}
    }
    
    @Override
    public void OnHttpTaskComplete(String result, int type) {
	switch (type) {
	case 0: 
	
	    try{
		JSONObject jb = new JSONObject(result);
		// On 200 the bgpic URL from data is loaded into ivGrowBg; other codes and parse errors
		// leave the image as it is.
		if(jb.getInt("code") == 200){
		    String imgPath = jb.getJSONObject("data").getString("bgpic");
		    BitmapUtil.getIntance(getActivity()).display(ivGrowBg, imgPath);		   
		}

	    }catch(JSONException e){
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
    
    /**
     * Only the change-background button checks for a login; the other three open their screens
     * directly.
     */
    @OnClick({R.id.btn_changeBg,R.id.btn_write_log,R.id.btn_loglist,R.id.btn_photowall,R.id.btn_show_dialog_camera})
    public void onxutilClick(View view){
	switch(view.getId()){
	case R.id.btn_changeBg:
	    member = RootApp.getMemberInfo(getActivity());
	    
	    if (member == null) {
		IntentUtil.jump(getActivity(), LoginActivity.class);
	    } else{
		showCameraDialog();
	    }
	    break;
	case R.id.btn_write_log:
	    IntentUtil.jump(getActivity(), WriteLogActivity.class);
	    break;
	case R.id.btn_loglist:
	    IntentUtil.jump(getActivity(), LogListActivity.class);
	    break;
	case R.id.btn_photowall:
	    IntentUtil.jump(getActivity(), PhotoWallActivity.class);
	    break;
	}
    }
    
    private void showCameraDialog() {
	View view = LayoutInflater.from(getActivity()).inflate(R.layout.picture_dialog_layout, null);
	CustomFontTextView tv_showCamera = (CustomFontTextView) view.findViewById(R.id.tv_show_dialog_camera);
	tv_showCamera.setOnClickListener(this);
	CustomFontTextView tv_showPicture = (CustomFontTextView) view.findViewById(R.id.tv_show_dialog_picture);
	tv_showPicture.setOnClickListener(this);
	CustomFontTextView tv_showCancel = (CustomFontTextView) view.findViewById(R.id.tv_show_dialog_cancel);
	tv_showCancel.setOnClickListener(this);
	// The popup is configured once; later calls show the existing popup again at the bottom of the
	// page.
	if (ppCamera == null) {
	    ppCamera = new PopupWindow(getActivity());
	    // A background drawable is set so that outside touches can dismiss the popup.
	    ppCamera.setBackgroundDrawable(new BitmapDrawable());
	    ppCamera.setTouchable(true);
	    ppCamera.setOutsideTouchable(true);
	    ppCamera.setContentView(view);
	    ppCamera.setWidth(LayoutParams.MATCH_PARENT);
	    ppCamera.setHeight(LayoutParams.WRAP_CONTENT);
	    ppCamera.setAnimationStyle(R.style.popuStyle);
	}
	ppCamera.showAtLocation(ivGrowBg,Gravity.BOTTOM, 0, 0);
	ppCamera.update();
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.tv_show_dialog_camera:		
	    // The camera writes its full-size shot to getImageUri, so external storage must be
	    // mounted; otherwise a toast is shown and nothing is captured. The popup closes in both
	    // cases.
	    if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){	    
		Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, getImageUri());
		cameraIntent.putExtra(android.provider.MediaStore.EXTRA_VIDEO_QUALITY, 0); //Unspecified，未指定;Low（0），低质量视频，清晰度较低;High（1），高质量视频，清晰度较高。
		startActivityForResult(cameraIntent, 1);
	    }else{
		ToastUtil.show(getActivity(), "请确认已经插入SD卡");
	    }		   
	    ppCamera.dismiss();
	    break;
	case R.id.tv_show_dialog_picture:
	
	    // The gallery pick returns with request code 2 and the chosen image's Uri in the result
	    // data.
	    Intent openAlbumIntent = new Intent(Intent.ACTION_PICK);
	    openAlbumIntent.setType("image/*");
	    startActivityForResult(openAlbumIntent, 2);
	    ppCamera.dismiss();
	    break;
	case R.id.tv_show_dialog_cancel:
	    ppCamera.dismiss();
	    break;
	}
    }
    
    /**
     * Asks the system crop activity for a square 600 by 600 JPEG written to the cut-image file.
     * Setting return-data to false keeps the bitmap out of the result Intent, and the result
     * arrives as request code 11.
     */
    public void resizeImage(Uri uri) {
	// 启动裁剪程序  
	Intent intent = new Intent("com.android.camera.action.CROP");  
	intent.setDataAndType(uri, "image/*");  
	intent.putExtra("crop", "true");  
	intent.putExtra("aspectX", 1);  
	intent.putExtra("aspectY", 1);  
	intent.putExtra("outputX", 600); //设置输出图片的宽高
	intent.putExtra("outputY", 600);   
	intent.putExtra("return-data", false);  
	intent.putExtra(MediaStore.EXTRA_OUTPUT, getCutImageUri());// 获取图片写入到指定uri
	intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());  
	startActivityForResult(intent, 11); //处理剪切后返回结果  
    }
    
    /**  
     * 获取裁剪后的图像Uri  
     */  
    private Uri getCutImageUri() {  
	    return Uri.fromFile(new File(FileUtils.SDPATH, IMAGE_CUT_FILE_NAME));  
	}
    private Uri getImageUri() {
	return Uri.fromFile(new File(FileUtils.SDPATH, IMAGE_FILE_NAME));	
    }
    
    /**
     * Opens the crop output file through the content resolver and decodes it; if the file is
     * missing it returns null, which the caller turns into a failure toast.
     */
    private Bitmap decodeUriAsBitmap(Uri uri){
	Bitmap bitmap = null;
	try {
	    bitmap = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(getCutImageUri()));
	} catch (FileNotFoundException e) {
	    e.printStackTrace();
	    return null;
	}
	return bitmap;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Cancelled or failed results are ignored for every request code.
	if(resultCode == Activity.RESULT_OK){
	    switch (requestCode) {
	    case 1:
		// For a camera result the shot already sits at getImageUri, so that file is cropped
		// instead of anything in the returned Intent.
		resizeImage(getImageUri());
		break;
	    case 2: //返回结果
		// For an album result the picked Uri is cropped only when external storage is mounted,
		// since the crop output is written to the SD path.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
		    resizeImage(data.getData());
		}else{
		    return;
		}
		break;
	    case 11:
		// the crop result is written to the output uri, so the returned intent may be null
		Uri uri = data != null && data.getData() != null ? data.getData() : getCutImageUri();		
		if(uri == null){
		    ToastUtil.show(getActivity(), "获取失败");
		    return;
		}
		Bitmap bitmap = null;
		bitmap = decodeUriAsBitmap(uri);
		if(bitmap!= null){
		    // Saved under the name growupcoverimg; the upload then reads that name from
		    // SDUtil.tempPath with a .JPEG suffix, so the two names must match.
		    SDUtil.saveBitmap(bitmap, "growupcoverimg");
		    ivGrowBg.setImageBitmap(bitmap);
		    doUpImgRequest(member.getTokenid(), new File(SDUtil.tempPath + "growupcoverimg" + ".JPEG"));	 			    
		}else{
		    ToastUtil.show(getActivity(), "获取失败");
		}
		break;
	    case 22:
		ContentResolver resolver = getActivity().getContentResolver();  
		Uri originalUri = data.getData();  
		  
		try {
		    Bitmap photo = BitmapFactory.decodeStream(resolver.openInputStream(originalUri));	
		    if (photo != null) {
			 //缩放图片
			Bitmap smallBitmap = ImageTools.zoomBitmap(photo,photo.getWidth()/2, photo.getHeight()/2);	
			SDUtil.saveBitmap(smallBitmap, "growupcoverimg");
			ivGrowBg.setImageBitmap(smallBitmap);
			if (member.getTokenid() != null) {
			    doUpImgRequest(member.getTokenid(),
				    new File(SDUtil.tempPath + "growupcoverimg" + ".JPEG"));
			} else {
			    IntentUtil.jump(getActivity(), LoginActivity.class);
			}
		    }
		} catch (FileNotFoundException e) {
		    e.printStackTrace();
		}catch (IOException e) {
		    e.printStackTrace();
		}  
		break;
	    }
	}
    }

    /**
     * Sends a multipart post to updateBabyPicture with a param field holding JSON of fromChannel
     * and tokenid, and the image as file. The outcome only produces toasts, since the caller has
     * already set the shown image.
     */
    public void doUpImgRequest(String tokenid,File file){
	AsyncHttpClient myClient = new AsyncHttpClient();
	// The WebView is read only for its default user agent.
	WebView sso = new WebView(getActivity());
	WebSettings settings = sso.getSettings();
	String ua = settings.getUserAgentString();
	myClient.setUserAgent(ua);
	// 15 * 1000 ms gives a 15-second timeout.
	myClient.setTimeout(15*1000);
	String url = Constant.HTTP_URL_HEAD+"babyinfo.updateBabyPicture.action?";
	RequestParams params = new RequestParams();
	
	JSONObject jb_content = new JSONObject();
	try {
	    jb_content.put("fromChannel", "100005");
	    jb_content.put("tokenid", tokenid);
	} catch (JSONException e) {
	    e.printStackTrace();
	}
	params.put("param", jb_content.toString());
	try {
	    // If the file cannot be found, the exception is printed and the post goes ahead without
	    // the file part.
	    params.put("file", file);
	} catch (FileNotFoundException e1) {
	    e1.printStackTrace();
	}
	
	myClient.post(url, params, new TextHttpResponseHandler() {
	    
	    @Override
	    public void onSuccess(int statusCode, Header[] headers, String result) {
		try{
		    JSONObject jb = new JSONObject(result);
		    // 200 shows success, other codes show the server's message after the prefix, and a
		    // transport failure shows 设置失败.
		    if(jb.getInt("code") == 200){
			ToastUtil.show(getActivity(), "设置成功");
		    }
		    else{
			ToastUtil.show(getActivity(), "设置不成功:"+jb.getString("message"));
		    }
		}catch(JSONException e){
		    e.printStackTrace();
		}		
	    }
	    
	    @Override
	    public void onFailure(int statusCode, Header[] headers,
		    String responseString, Throwable throwable) {
		ToastUtil.show(getActivity(), "设置失败");
		
	    }
	});	
    }
}
