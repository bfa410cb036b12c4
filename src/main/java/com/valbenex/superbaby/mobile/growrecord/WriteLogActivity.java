/*
 * Lets the user compose a growth-log entry and post it to the server. The entry holds a time, a
 * category, an amount, an address, family members, text and up to three photos. The category
 * arrives by broadcast from Activity_Choose_Category, which also sets cid. Addresses and members
 * are picked from popup lists loaded through getHttpData and handled in OnHttpTaskComplete
 * according to the type code passed with each request. Photos live in the static
 * Bimp.tempSelectBitmap list, shown by GridAdapter and refreshed by a polling thread. setView must
 * run first, since it registers the receiver and loads info. saveLog validates the form, packs the
 * shared arr list in a fixed order and hands it to setPhotoSevaLog for the multipart upload.
 */
package com.valbenex.superbaby.mobile.growrecord;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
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
import com.valbenex.superbaby.mobile.Photo.AlbumActivity;
import com.valbenex.superbaby.mobile.Photo.Bimp;
import com.valbenex.superbaby.mobile.Photo.GalleryActivity;
import com.valbenex.superbaby.mobile.Photo.ImageItem;
import com.valbenex.superbaby.mobile.Photo.PublicWay;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.adapter.HomeListAdressAdapter;
import com.valbenex.superbaby.mobile.adapter.MemberListAdapter;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.FamilyLevel1;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.valbenex.superbaby.mobile.net.NetGetAddress;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.utils.DateTimePickDialogUtil;
import com.valbenex.superbaby.mobile.utils.FileUtils;
import com.valbenex.superbaby.mobile.utils.IntentUtil;
import com.valbenex.superbaby.mobile.utils.JsonUtils;
import com.alritro.mmhelper.common.widget.LoadingDialog;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontButton;
import com.valbenex.superbaby.mobile.widget.CustomFontEditText;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the annotated views and the photo popup items, and as the item
 * listener for the photo grid.
 */
public class WriteLogActivity extends RootActivity implements OnClickListener, OnItemClickListener{
	/**
	 * Built in initDatas; the delete buttons, the loader thread's handler and onRestart all go
	 * through this instance to refresh the grid.
	 */
	private GridAdapter custom_adapter;
	@ViewInject(R.id.btn_addPhotos)
	private GridView btn_addPhotos;
	@ViewInject(R.id.tv_show_time)
	private CustomFontTextView t_show_time;
	@ViewInject(R.id.ev_log_content)
	private CustomFontEditText ev_log_content;
	@ViewInject(R.id.tv_content)
	private CustomFontTextView tvContent;
	@ViewInject(R.id.rl_choose_category)
	private RelativeLayout rl_category;
	@ViewInject(R.id.tv_food_choose)
	private CustomFontTextView tv_food_choose;
	@ViewInject(R.id.et_number_ml)
	private CustomFontEditText et_number_ml;
	@ViewInject(R.id.cb_show_wx_qq)
	private CustomFontTextView tvShare;
	@ViewInject(R.id.save_log)
	private CustomFontTextView tvSaveLog;
	@ViewInject(R.id.tv_write_address)
	private CustomFontTextView tv_write_address;
	@ViewInject(R.id.tv_write_family)
	private CustomFontTextView tv_write_family;
	@ViewInject(R.id.down_arrow1)
	private ImageView iv_arrow1;
	@ViewInject(R.id.down_arrrow2)
	private ImageView iv_arrow2;
	@ViewInject(R.id.down_arrrow3)
	private ImageView iv_arrow3;
	@ViewInject(R.id.btn_mom)
	private ImageView iv_arrow4;
	@ViewInject(R.id.line_home)
	private View lineHome;
	@ViewInject(R.id.line_member)
	private View lineMember;
	/**
	 * The popups and their views are rebuilt on every successful list response, so each open of a
	 * picker replaces the previous PopupWindow.
	 */
	private ListView lv_Member;
	private View homeView;
	private View homeFootView;
	private View memberView;
	private View memberFootView;
	private PopupWindow ppHome;
	private PopupWindow ppMember;
	/**
	 * Created once in showCameraDialog and reused afterwards; onClick dismisses it after any of
	 * its three items is chosen.
	 */
	private PopupWindow ppCamera;
	private FamilyLevel1 Family_result;

	private static final int TAKE_PICTURE = 1;
	/**
	 * Stays null until the category broadcast delivers one; saveLog refuses to post while it is
	 * null or empty.
	 */
	private String cid = null;
	private MemberInfo info;
	private UpBroadCast broad=new UpBroadCast();
	/**
	 * Scratch argument list shared by getHttpData, setAddData and saveLog, each of which clears it
	 * first; element order is what the receiving methods index by.
	 */
	private ArrayList<String> arr=new ArrayList<String>();
	/**
	 * Names of the selected family members, kept in order; tv_write_family shows it through
	 * ArrayList.toString, e.g. "[Mom, Dad]".
	 */
	private ArrayList<String> box = new ArrayList<String>();
	String family_name= "";
	public int photoNumber = 0;
	/**
	 * Sent as the page number on every category request and never changed here, so it is always 1.
	 */
	private int pageNum = 1;
	CustomFontEditText et_addAdress_content = null;
    CustomFontEditText et_family_content = null;
    private ListView listAddress;
	@Override
	public void setView() {
		setContentView(R.layout.write_log);
		//注册广播
		IntentFilter finlter=new IntentFilter();
		// The three actions cover a category choice, an address deletion and a member deletion,
		// all handled in UpBroadCast.
		finlter.addAction("com.valbenex.broadcastreceiverregister.food");
		finlter.addAction("com.valbenex.broadcastreceiverregister.writelog_adress_delete");
		finlter.addAction("com.valbenex.broadcastreceiverregister.writelog_member_delete");
		registerReceiver(broad, finlter);
		info=RootApp.getMemberInfo(this);
		// Without a logged-in member the token calls later would have no info, so the user is sent
		// to the login screen and this activity is finished.
		if (info==null)
		{
			IntentUtil.jump(this, LoginActivity.class);
			finish();
		}
		// Sets the shared limit to 3, the same count at which GridAdapter stops showing the add
		// cell.
		PublicWay.num = 3;
		// Clears the static photo selection so pictures picked for an earlier entry do not appear
		// in this one.
		if(Bimp.tempSelectBitmap.size()>0){
			Bimp.tempSelectBitmap.clear();
		}

	}
	@Override
	public void initDatas() {
		tvSaveLog.setBackgroundColor(getResources().getColor(R.color.red_text));
		tvSaveLog.setTextColor(getResources().getColor(R.color.white));
		btn_addPhotos.setSelector(new ColorDrawable(Color.TRANSPARENT));
		tvContent.setText("宝宝记");

		custom_adapter=new GridAdapter(this);
		// Starts the loader thread that reveals the photos one by one; it must run before the
		// adapter is attached for the first refresh to arrive.
		custom_adapter.update();
		btn_addPhotos.setAdapter(custom_adapter);
		btn_addPhotos.setOnItemClickListener(this);
	}
	@Override
	public void OnHttpTaskComplete(String result, int type) {
		switch (type) {
			case 0:
				Family_result = JsonUtils.parseObjectJSON(result, FamilyLevel1.class);
				if(Family_result.code == 200)
				{
					//添加成员PopWindow的界面数据
					memberView = LayoutInflater.from(this).inflate(R.layout.mom_view, null);
					// The background drawable is set so that a touch outside the popup, or the
					// back key, dismisses it.
					ppMember = new PopupWindow(memberView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					ppMember.setFocusable(true);
					ppMember.setOutsideTouchable(true);
					ppMember.setBackgroundDrawable(new BitmapDrawable());
					lv_Member = (ListView)memberView.findViewById(R.id.member_list);
					memberFootView = LayoutInflater.from(this).inflate(R.layout.mom_foot_view, null);
					// The footer holding the add-member input is added before setAdapter, which
					// older ListView versions require.
					lv_Member.addFooterView(memberFootView);
					CustomFontButton btn_add_family = (CustomFontButton)memberFootView.findViewById(R.id.btn_add_family);
					et_family_content = (CustomFontEditText)memberFootView.findViewById(R.id.et_family_content);
					// The adapter gets boxHandler and the shared box list, so row actions can post
					// add or remove messages to boxHandler.
					MemberListAdapter memberAdapter = new MemberListAdapter(this, Family_result.data, boxHandler,box);
					lv_Member.setAdapter(memberAdapter);
					
					//跳转到成员页面
					ppMember.showAsDropDown(lineMember);

					//点击添加成员添加到数组中
					btn_add_family.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Non-empty text sends an add-member request whose reply comes back as
							// type 3; empty text only closes the popup.
							if(et_family_content.getText().toString().trim() != null && !et_family_content.getText().toString().equals(""))
							{
								iv_arrow4.setImageResource(R.drawable.favorites_enter_icon);
								// "05" is the same btype used when loading the member list, so the
								// new name is stored under that list.
								setAddData(et_family_content.getText().toString().trim(), "05", 3);
								
							}else {
								ppMember.dismiss();
								iv_arrow4.setImageResource(R.drawable.favorites_enter_icon);
							}
						}
					});
				}else {
					ToastUtil.show(this, "获取失败");
				}
				break;
			case 1:
				Family_result = JsonUtils.parseObjectJSON(result, FamilyLevel1.class);
				if(Family_result.code == 200)
				{
					//添加位置PopWindow的界面数据
					homeView = LayoutInflater.from(this).inflate(R.layout.home_view, null);
					ppHome = new PopupWindow(homeView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					ppHome.setFocusable(true);
					ppHome.setOutsideTouchable(true);
					ppHome.setBackgroundDrawable(new BitmapDrawable());
					listAddress = (ListView)homeView.findViewById(R.id.home_list_address);
					homeFootView = LayoutInflater.from(this).inflate(R.layout.home_foot_view, null);
					listAddress.addFooterView(homeFootView);
					et_addAdress_content = (CustomFontEditText)homeFootView.findViewById(R.id.et_addAdress_content);
					CustomFontButton btn_add_address = (CustomFontButton)homeFootView.findViewById(R.id.btn_add_address);
					// Rows come from Family_result.data; the row click below indexes the same list
					// by position.
					HomeListAdressAdapter homeAdapter = new HomeListAdressAdapter(this, Family_result.data);
					listAddress.setAdapter(homeAdapter);

					//跳转到位置页面
					ppHome.showAsDropDown(lineHome);

					//点击选择地址，弹出到本页面
					listAddress.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
							iv_arrow3.setImageResource(R.drawable.favorites_enter_icon);
							// Picking a row copies its name into the address field and closes the
							// picker.
							tv_write_address.setText(Family_result.data.get(position).name);
							ppHome.dismiss();

						}
					});

					//点击按钮动作
					btn_add_address.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (et_addAdress_content.getText().toString().trim() != null && !et_addAdress_content.getText().toString().trim().equals(""))
							{
								iv_arrow3.setImageResource(R.drawable.favorites_enter_icon);
								// The reply is handled as type 2. The address is also shown at
								// once, so it stays filled in even if the request fails.
								setAddData(et_addAdress_content.getText().toString().trim(), "06", 2);
								tv_write_address.setText(et_addAdress_content.getText().toString().trim());
							}else {
								iv_arrow3.setImageResource(R.drawable.favorites_enter_icon);
								ppHome.dismiss();
							}
						}
					});
				}else {
					ToastUtil.show(this, "添加失败");
				}
				break;	
			case 2:
				// Parses the add-address reply. On code 200 or any other code the typed address is
				// kept and the popup is closed; only the toast differs.
				JSONObject jb_add_address = null;
				try {
					jb_add_address = new JSONObject(result);
					int code = jb_add_address.getInt("code");
					if(code == 200)
					{
						ToastUtil.show(this, "添加成功");
						tv_write_address.setText(et_addAdress_content.getText().toString().trim());
						ppHome.dismiss();
					}else {
						ppHome.dismiss();
						ToastUtil.show(this, "添加失败");
						tv_write_address.setText(et_addAdress_content.getText().toString().trim());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				break;
			case 3:
				// Only a code of 200 appends the typed name to box; otherwise the popup closes and
				// the member list is left unchanged.
				JSONObject jb_add_family = null;
				try {
					jb_add_family = new JSONObject(result);
					int code = jb_add_family.getInt("code");
					if(code == 200)
					{
						ToastUtil.show(this, "添加成功");
						box.add(et_family_content.getText().toString().trim());
						tv_write_family.setText(box.toString());
						ppMember.dismiss();
					}else {
						ppMember.dismiss();
						ToastUtil.show(this, "添加失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			default:
				break;
		}
	}
	

    /**
     * Handles messages on the UI thread: what 1 appends msg.obj to box, and what 2 removes the
     * entries equal to msg.obj. Either way the member field is redrawn.
     */
    Handler boxHandler = new Handler()
    {
    	public void handleMessage(Message msg)
    	{
    		switch (msg.what) {
			case 1:
				box.add((String)msg.obj);
				tv_write_family.setText(box.toString());
				break;
			case 2:
				for (int i = 0; i < box.size(); i++) {
					String name = (String)msg.obj;
					if(name.equals(box.get(i))){
						box.remove(i);
					}
				}
				tv_write_family.setText(box.toString());
			default:
				break;
			}
    		super.handleMessage(msg);
    	}
    };

    /**
     * A message with what 1 refreshes the photo grid.
     */
    Handler handler1 = new Handler()
    {
    	public void handleMessage(Message msg)
    	{
    		switch (msg.what) {
			case 1:
				custom_adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
    		super.handleMessage(msg);
    	}
    };

	@Override
	public void OnHttpNetWork(String msg) {
	}
	@Override
	public void OnHttpFailure(String msg) {
	}

	
	@Override
	@OnClick({R.id.ll_address, R.id.ll_member,R.id.btn_mom, R.id.rlTitle,
		R.id.down_arrow1, R.id.rl_setting_time, R.id.rl_choose_category, R.id.down_arrrow2,
		R.id.cb_show_wx_qq, R.id.save_log
	})
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
			case R.id.ll_address:
				iv_arrow3.setImageResource(R.drawable.arraw_down_icon);
				// "06" selects the address list, and type 1 routes its reply to the address popup
				// builder.
				getHttpData("06", 1);
				break;

			case R.id.ll_member:
			case R.id.btn_mom:
				// "05" selects the member list, and type 0 routes its reply to the member popup
				// builder.
				iv_arrow4.setImageResource(R.drawable.arraw_down_icon);
				getHttpData("05", 0);
				break;
				
			case R.id.rlTitle://返回
			    finish();
				break;
				
			case R.id.tv_show_dialog_camera://相机
							
					// The camera is launched only when external storage is mounted. No
					// EXTRA_OUTPUT is given, so the picture comes back as a thumbnail in the
					// result's "data" extra, which onActivityResult reads.
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
					{
						Intent getImageByCamera= new Intent("android.media.action.IMAGE_CAPTURE");
						startActivityForResult(getImageByCamera, TAKE_PICTURE);
					}
					else 
					{
						ToastUtil.show(this, "请确认已经插入SD卡");
					}
					ppCamera.dismiss();
				
	
				break;
				
			case R.id.tv_show_dialog_picture://选择图片
			
				// The album screen adds its picks to Bimp.tempSelectBitmap. onRestart then
				// restarts the loader so the grid shows them.
				intent  = new Intent(this, AlbumActivity.class);
		    	startActivity(intent);
				ppCamera.dismiss();

				break;
				
			case R.id.tv_show_dialog_cancel:
				ppCamera.dismiss();
				break;
				
			case R.id.rl_setting_time:
			case R.id.down_arrow1:
					iv_arrow1.setImageResource(R.drawable.arraw_down_icon);
					// The picker is seeded with the current time in this pattern. saveLog later
					// checks the text in t_show_time for a '-' character.
					SimpleDateFormat data = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
					DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
					WriteLogActivity.this, data.format(Calendar.getInstance().getTime()));
					dateTimePicKDialog.dateTimePicKDialog(t_show_time,iv_arrow1);
			
				break;			
			case R.id.rl_choose_category:
			case R.id.down_arrrow2:
				// The chosen category does not come back as a result; it arrives through the food
				// broadcast, which sets tv_food_choose and cid.
				IntentUtil.jump(this, Activity_Choose_Category.class);
				
				break;

			case R.id.cb_show_wx_qq:
				// Swaps the highlight from the save button to the share button before asking for
				// confirmation.
				tvShare.setBackgroundColor(getResources().getColor(R.color.red_text));
				tvShare.setTextColor(getResources().getColor(R.color.white));
				tvSaveLog.setBackgroundColor(getResources().getColor(R.color.white));
				tvSaveLog.setTextColor(getResources().getColor(R.color.red_text));
				final RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_style_view, null);
				final Dialog dialog1 = new AlertDialog.Builder(this).create();
				dialog1.setCancelable(false);
				dialog1.show();
				// The layout is installed after show(), because an AlertDialog sets up its own
				// window content when first shown.
				dialog1.getWindow().setContentView(layout);
				CustomFontTextView tv_dialog_content = (CustomFontTextView)layout.findViewById(R.id.tv_dialog_content);
				CustomFontTextView dialog_ok = (CustomFontTextView)layout.findViewById(R.id.tv_dialog_ok);
				CustomFontTextView tv_dialog_cancel = (CustomFontTextView)layout.findViewById(R.id.tv_dialog_cancel);
				tv_dialog_content.setText("是否分享");
                //写日志且分享到微信朋友圈、QQ空间
				dialog_ok.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						dialog1.dismiss();
						// Confirming posts the entry with the share flag 1. Cancelling only closes
						// the dialog.
						saveLog(1);
					}
				});
				tv_dialog_cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog1.dismiss();
					}
				});
				break;
			case R.id.save_log:
				saveLog(0);
				break;

			default:
				break;
		}
	}

	//写日志
	public void saveLog(int topty){
		MemberInfo info = RootApp.getMemberInfo(this);
		if(arr.size() > 0)arr.clear();

		// toString().trim() never yields null, so only the equals("") test decides each of these
		// checks.
		if(t_show_time.getText().toString().trim() != null && !t_show_time.getText().toString().trim().equals(""))
		{
			if(tv_food_choose.getText().toString().trim() != null && !tv_food_choose.getText().toString().trim().equals(""))
			{
				if(tv_write_address.getText().toString().trim() != null && !tv_write_address.getText().toString().trim().equals(""))
				{
					if(tv_write_family.getText().toString().trim() != null && !tv_write_family.getText().toString().trim().equals(""))
					{
						if (!t_show_time.getText().toString().trim().contains("-")) {
							ToastUtil.show(this, "时间格式不对");
						}else if (cid != null && !cid.equals("")) {
							// Joins the members with a trailing space each, e.g. box [Mom, Dad]
							// gives "Mom Dad ".
							family_name = "";
							for (int j = 0; j < box.size(); j++) {
								family_name += box.get(j)+ " " ;
							}
							// The nine entries must keep this order: time, category, amount,
							// address, members, text, token, cid, share flag. setPhotoSevaLog
							// reads them by index 0 to 8.
							arr.add(t_show_time.getText().toString().trim());
							arr.add(tv_food_choose.getText().toString().trim());
							arr.add(et_number_ml.getText().toString().trim());
							arr.add(tv_write_address.getText().toString().trim());
							arr.add(family_name.toString());
							arr.add(ev_log_content.getText().toString().trim());
							arr.add(info.getTokenid());
							arr.add(cid);

							//是否分享
							arr.add(String.valueOf(topty));
							setPhotoSevaLog(arr);
						}else {
							ToastUtil.show(this, "食物为空");
						}
					}else {
						ToastUtil.show(this, "成员不为空!");
					}
				}else {
					ToastUtil.show(this, "地址不为空!");
				}
			}else 
			{
				ToastUtil.show(this, "食物不为空!");
			}
		}
		else
		{
			ToastUtil.show(this, "时间不为空!");
		}
	}

	/**
	 * Dims the activity window to 70% alpha while the photo popup shows; poponDismissListener sets
	 * it back to full when the popup closes.
	 */
	private void showCameraDialog()
	{
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		View view = LayoutInflater.from(this).inflate(R.layout.picture_dialog_layout, null);
		//相机
		CustomFontTextView tv_showCamera = (CustomFontTextView)view.findViewById(R.id.tv_show_dialog_camera);
		tv_showCamera.setOnClickListener(this);
		//选择图片
		CustomFontTextView tv_showPicture = (CustomFontTextView)view.findViewById(R.id.tv_show_dialog_picture);
		tv_showPicture.setOnClickListener(this);
		//取消
		CustomFontTextView tv_showCancel = (CustomFontTextView)view.findViewById(R.id.tv_show_dialog_cancel);
		tv_showCancel.setOnClickListener(this);
		// Only the first call builds the popup and sets its content. Later calls reuse the same
		// PopupWindow.
		if(ppCamera == null)
		{
			ppCamera = new PopupWindow(this);
			ppCamera.setBackgroundDrawable(new BitmapDrawable());
			ppCamera.setTouchable(true);
			ppCamera.setOutsideTouchable(true);
			ppCamera.setContentView(view);
			ppCamera.setWidth(LayoutParams.MATCH_PARENT);
			ppCamera.setHeight(LayoutParams.WRAP_CONTENT);
			ppCamera.setAnimationStyle(R.style.popuStyle);
		}
		//框体背景色
		lp.alpha  = 0.7f;
		getWindow().setAttributes(lp);
		ppCamera.setOnDismissListener(new poponDismissListener());
		ppCamera.showAtLocation(btn_addPhotos, Gravity.BOTTOM, 0, 0);
		ppCamera.update();
	}
	/*
	 * activity之间的跳转
	 * @param packageContext是一个Context对象(上下文对象)
	 * @param cls是目标Activity
	 * @param rsultCode是一个请求码
	 */
	public void pageJumpResultActivity(Context packageContext, Class<?> cls,int rsultCode, Bundle bundle){
		Intent intent = new Intent(packageContext, cls);
		if (bundle != null){
			intent.putExtras(bundle);
		}
		startActivityForResult(intent, rsultCode);
	}

	@Override
	public void onDestroy() {
		// Unregisters the receiver from setView and clears the static photo state. It then stops
		// the loader: interrupt only ends a sleep, and clearing isImgthread ends the loop.
		super.onDestroy();
		unregisterReceiver(broad);
		Bimp.tempSelectBitmap.clear();
		Bimp.max = 0;
		imgThread.interrupt();
		isImgthread = false;
	}


	public void getHttpData(String btype, int type)
	{
		if(arr.size() > 0) arr.clear();
		arr.add(btype);
		arr.add(info.getTokenid());	
		doRequest(NetGetAddress.getParams(pageNum, arr,22), Constant.HTTP_URL_HEAD+"category.qryCategory.action?", "加载中...",type, true);
	}

	public void setAddData(String content, String btype, int type)
	{
		if(arr.size() > 0) arr.clear();
		arr.add(btype);
		arr.add(content);	
		arr.add(info.getTokenid());	
		doRequest(NetGetAddress.getParams(pageNum, arr,24), Constant.HTTP_URL_HEAD+"category.addCategoryUser.action?", "加载中...",type, true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
		if (position ==Bimp.tempSelectBitmap.size()) 
		{
			showCameraDialog();
		}else {
			Intent intent = new Intent(WriteLogActivity.this,GalleryActivity.class);
			intent.putExtra("position", "1");
			intent.putExtra("ID", position);
			startActivity(intent);
		}
	}

	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private int selectedPosition = -1;
		private boolean shape;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void update() {
			loading();
		}

		/**
		 * Examples: no photos gives 1 cell (just add), two photos give 3 cells, three photos give
		 * 3 cells with no add cell.
		 */
		public int getCount() {
			if (Bimp.tempSelectBitmap.size() == 3) {
				return 3;
			}

			return (Bimp.tempSelectBitmap.size() + 1);
		}

		public Object getItem(int arg0) {

			return null;
		}

		public long getItemId(int arg0) {

			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		public class ViewHolder 
		{
			public ImageView image;
			TextView tvDel;
		}
		/**
		 * Created on the UI thread with the adapter, so the loader thread's messages refresh the
		 * grid on that thread.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 1:
						custom_adapter.notifyDataSetChanged();
						break;
				}
				super.handleMessage(msg);
			}
		};
		
		/**
		 * Reuses recycled rows through ViewHolder. The add cell hides its delete label and every
		 * photo cell shows it.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.item_published_grida, parent,false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				holder.tvDel = (TextView) convertView.findViewById(R.id.tv_del);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (position == Bimp.tempSelectBitmap.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused));
				holder.tvDel.setVisibility(View.INVISIBLE);
				if (position == 3) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
				holder.tvDel.setVisibility(View.VISIBLE);
			}
			
			// The listener captures this row's position. It removes that photo and lowers Bimp.max
			// to the new size if needed, so the loader's count never exceeds the list.
			holder.tvDel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bimp.tempSelectBitmap.remove(position);
					if (Bimp.max > Bimp.tempSelectBitmap.size()) {
						Bimp.max = Bimp.tempSelectBitmap.size();
					}
					custom_adapter.notifyDataSetChanged();
				}
			});
			

			return convertView;
		}
		
		public void loading() {
			// Raises Bimp.max by one every 200 ms until it equals the photo count, refreshing the
			// grid each step, then refreshes once more and exits. Example: max 0 with 2 photos
			// refreshes at max 1, at 2, then once more and stops. An interrupt during the sleep is
			// only logged; the loop also ends once isImgthread is false.
			imgThread = new Thread(new Runnable() {
				public void run() {
					while (isImgthread) {
						if (Bimp.max == Bimp.tempSelectBitmap.size()) {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							break;
						} else {
							Bimp.max += 1;
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							try {
								Thread.sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}
			});
			imgThread.start();
		}
	}

	 /**
	  * Receives the three actions registered in setView; each branch updates its own field and
	  * arrow icon.
	  */
	 class UpBroadCast extends BroadcastReceiver
	 {
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			// A category choice sets the category text and cid, both of which saveLog requires.
			if(intent.getAction().equals("com.valbenex.broadcastreceiverregister.food"))
			{
				String name = intent.getStringExtra("name");
				ToastUtil.show(getApplicationContext(), "还可以输入"+name+"相关的信息哟");
				tv_food_choose.setText(name);
				cid = intent.getStringExtra("cid");
			}else if(intent.getAction().equals("com.valbenex.broadcastreceiverregister.writelog_adress_delete")){
				iv_arrow3.setImageResource(R.drawable.favorites_enter_icon);
				String name = intent.getStringExtra("name");
				// The shown address is cleared only when it equals the deleted name. The address
				// popup is closed in every case.
				if(name.equals(tv_write_address.getText().toString().trim())){
					tv_write_address.setText("");
				}
				ppHome.dismiss();
			}else if(intent.getAction().equals("com.valbenex.broadcastreceiverregister.writelog_member_delete")){
				iv_arrow4.setImageResource(R.drawable.favorites_enter_icon);
				String name = intent.getStringExtra("name");
				// Removes the deleted member from box and redraws the list; the member popup is
				// then closed.
				for (int i = 0; i < box.size(); i++) {
					if (box.get(i).equals(name)) {
						box.remove(i);
					}
				}
				tv_write_family.setText(box.toString());
				ppMember.dismiss();
			}
		}
	}
	
	@Override  
    protected void onRestart() {  
	 // Starts a fresh loader thread each time the activity comes back into view, so photos added
	 // by the camera or the album meanwhile are revealed.
	 custom_adapter.update();  
        super.onRestart();  
   }
	
	/**
	 * Restores full window alpha when the photo popup closes, undoing the dimming from
	 * showCameraDialog.
	 */
	class poponDismissListener implements OnDismissListener
	{
		@Override
		public void onDismiss() 
		{
			LayoutParams lp = getWindow().getAttributes();
			lp.alpha  = 1.0f;
			getWindow().setAttributes(lp);
		}
	}

    private Boolean isDeleteLog = false;

    /**
     * Shared by both upload methods; each response callback dismisses whichever dialog was shown
     * last.
     */
    private LoadingDialog mDialog= null;

	/**
	 * Expects the nine-element list from saveLog and sends it as one JSON "param" plus up to three
	 * photo files. It uses a WebView user agent and a 15-second timeout. On code 200 it clears the
	 * photos, broadcasts updateloglist and finishes; any other code toasts the server's message.
	 */
	public void setPhotoSevaLog(ArrayList<String> type) 
	{
		mDialog = new LoadingDialog(this, "正在发布...");
		mDialog.show();
		// 使用AsyncHttpClient
		AsyncHttpClient myClient = new AsyncHttpClient();
		// 匹配user-agent
		WebSettings settings = (new WebView(this)).getSettings();
		String ua = settings.getUserAgentString();
		myClient.setUserAgent(ua);
		myClient.setTimeout(15 * 1000);
		// 参数一：服务地址
		String url = Constant.HTTP_URL_HEAD+"timeline.addTimeline.action?";
		// 参数二：上传的数据
		RequestParams mrequestParams = new RequestParams();
		JSONObject jb_content = new JSONObject();

		try {
			jb_content.put("fromChannel","100005");
			jb_content.put("logtime", type.get(0));
			jb_content.put("cname", type.get(1));
			jb_content.put("attrs",type.get(2));
			jb_content.put("addr", type.get(3));
			jb_content.put("members", type.get(4));
			jb_content.put("content", type.get(5));
			jb_content.put("tokenid", type.get(6));
			jb_content.put("cid", type.get(7));
			//参数为1时分享到QQ/微信，0不分享
			if(Integer.parseInt(type.get(8)) == 1){
				jb_content.put("shareState", 1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mrequestParams.put("param", jb_content.toString());
		
		try {
			// Cases with no break fall through on purpose. Three photos attach file3, file2 and
			// file1; two attach file2 and file1; zero attach none.
			switch (Bimp.tempSelectBitmap.size()) 
			{
				case 3://三张图片
					String imagePath3 = Bimp.tempSelectBitmap.get(2).imagePath;
					mrequestParams.put("file3", new File(imagePath3));
				case 2:
					String imagePath2 = Bimp.tempSelectBitmap.get(1).imagePath;
					mrequestParams.put("file2", new File(imagePath2));
				case 1:
					String imagePath1 = Bimp.tempSelectBitmap.get(0).imagePath;
					mrequestParams.put("file1", new File(imagePath1));
			}
		} catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		}
		// 参数三：回调处理
		myClient.post(url, mrequestParams, new TextHttpResponseHandler() 
		{
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				mDialog.dismiss();
				// Shows the failure response body in the toast.
				ToastUtil.show(WriteLogActivity.this, arg2);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				mDialog.dismiss();
				JSONObject jb_add_address = null;
				try {
					jb_add_address = new JSONObject(arg2);
					int code = jb_add_address.getInt("code");
					if (code == 200) {
						ToastUtil.show(WriteLogActivity.this, "添加成功");
						Bimp.tempSelectBitmap.clear();
                        //发送一个广播令主页获取数据
                        Intent intent = new Intent("com.valbenex.broadcastreceiverregister.updateloglist");
                        sendBroadcast(intent);
						finish();
					} else {
						ToastUtil.show(WriteLogActivity.this, jb_add_address.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Set by GridAdapter.loading and stopped in onDestroy; isImgthread is the loop condition the
	 * thread checks.
	 */
	private Thread imgThread;
	private boolean isImgthread = true;

	/**
	 * Builds a one-key share. Its title uses the amount field, and its image is the first selected
	 * photo's path when there is one, otherwise the logo from IMG_SERVER.
	 */
	private void showShare(String time,String catalog,String address,String member,String content)
	{
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setTitle("【方便妈】"+et_number_ml.getText().toString().trim());
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.valbenex.superbaby.mobile");
		//分享文字
		oks.setText("我正在使用【方便妈】的“宝宝记”记录宝宝成长每一刻，快来和我一起记录宝宝的欢乐吧！");
		if (Bimp.tempSelectBitmap.size() > 0)
		{
			//分享图片
			oks.setImagePath(Bimp.tempSelectBitmap.get(0).getImagePath());
		}else {
			oks.setImageUrl(Constant.IMG_SERVER+"images/logo/logo.png");
		}
		//分享连接
		oks.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.valbenex.superbaby.mobile");
		// 启动分享GUI
		oks.show(this);
	}

	public void photo() {
		// Asks the camera to write the full image to the fixed file from getImageUri, using
		// TAKE_PICTURE as the request code.
		Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
		cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
		startActivityForResult(cameraIntent, TAKE_PICTURE);
	}

	private Uri getImageUri() {
		// Always the same file under FileUtils.SDPATH, so each capture through photo() replaces
		// the last.
		return Uri.fromFile(new File(FileUtils.SDPATH, "log_tmp.jpg"));
	}

	/**
	 * Decodes the fixed capture file and returns null if it cannot be opened.
	 */
	private Bitmap decodeUriAsBitmap() {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(getContentResolver()
					.openInputStream(getImageUri()));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			bitmap = null;
		}

		return bitmap;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		switch (requestCode) 
		{
		case TAKE_PICTURE:
			// Accepts only TAKE_PICTURE results with resultCode -1 (RESULT_OK) while fewer than
			// three photos are held. The thumbnail is saved under a millisecond-timestamp name.
			if (Bimp.tempSelectBitmap.size() < 3 && resultCode == -1) 
			{
				String fileName = String.valueOf(System.currentTimeMillis());
				Bitmap bm = (Bitmap)data.getExtras().get("data");
				FileUtils.saveBitmap(bm, fileName);

				ImageItem takePhoto = new ImageItem();
				takePhoto.setBitmap(bm);
				// This path is the one the upload methods attach as a file for this photo.
				takePhoto.setImagePath(FileUtils.SDPATH + fileName + ".JPEG");
				Bimp.tempSelectBitmap.add(takePhoto);
			}
			break;
		}
	}

	/**
	 * @Description 调用宝宝记接口带图片
	 * @param list
	 *            存储具体的上传的数据
	 */
	public void sendFindsecondPhoto(ArrayList<String> list) {
		mDialog = new LoadingDialog(this, "正在发布...");
		mDialog.show();
		JSONObject jb_content = new JSONObject();

		try {
			jb_content.put("fromChannel", "100005");
			jb_content.put("title", list.get(0));
			jb_content.put("content", list.get(1));
			jb_content.put("tokenid", list.get(2));
			jb_content.put("sid", "6");
			jb_content.put("shareState", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams mrequestParams = new RequestParams();
		mrequestParams.put("param", jb_content.toString());
		try {
			switch (Bimp.tempSelectBitmap.size()) {
				case 3:// 三张图片
					String imagePath3 = Bimp.tempSelectBitmap.get(2).imagePath;
					mrequestParams.put("file1", new File(imagePath3));
				case 2:
					String imagePath2 = Bimp.tempSelectBitmap.get(1).imagePath;
					mrequestParams.put("file2", new File(imagePath2));
				case 1:
					String imagePath1 = Bimp.tempSelectBitmap.get(0).imagePath;
					mrequestParams.put("file3", new File(imagePath1));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		AsyncHttpClient myClient = new AsyncHttpClient();
		// 匹配user-agent
		WebSettings settings = (new WebView(this)).getSettings();
		String ua = settings.getUserAgentString();
		myClient.setUserAgent(ua);
		myClient.setTimeout(15 * 1000);
		// 参数一：服务地址
		String url = Constant.HTTP_URL_HEAD+"timeline.addTimeline.action?";
		myClient.post(url, mrequestParams, new TextHttpResponseHandler() {
			public void onSuccess(int arg0, Header[] arg1, String result) {
				mDialog.dismiss();
				JSONObject jb_result = null;
				try {
					jb_result = new JSONObject(result);
					int code = jb_result.getInt("code");
					if (code == 200) {
						finish();
                        Intent intent = new Intent("com.valbenex.broadcastreceiverregister.topic");
                        intent.putExtra("sid", "6");
                        sendBroadcast(intent);
					} else {
						// Any non-200 code shows the server's message field in a short toast.
						Toast.makeText(getApplicationContext(),jb_result.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
								  Throwable arg3) {
				// Closes the loading dialog and shows a fixed failure toast, whatever the response
				// body holds.
				mDialog.dismiss();
				ToastUtil.show(WriteLogActivity.this,"发布失败");
			}

		});
	}
}
