/*
 * Settings screen with four toggles that mirror a SettingInfo row read from setting.db; each
 * change is saved through RootApp.settingStatue. The menu rows open the area picker, the feedback
 * screen or a share sheet, or show toasts. setView reads the member, which decides in initDatas
 * whether the sign-out button appears. Sign-out runs behind a confirmation dialog: it clears the
 * stored member, the shared session and the isLogin flag, broadcasts the logout, then finishes.
 * Toggle states are applied before their listeners are attached, so loading the saved values
 * writes nothing back.
 */
package com.valbenex.superbaby.mobile.personalcenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.alritro.mmhelper.base.BaseApplication;
import com.alritro.mmhelper.common.util.SPUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.domain.Address;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.valbenex.superbaby.mobile.entity.SettingInfo;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.utils.IntentUtil;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.utils.UpdatePlaceUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontButton;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

/**
 * 
 * @Desc: (软件设置页面)
 *
 */
public class SettingActivity extends RootActivity {
	
	@ViewInject(R.id.rlTitle)
	private RelativeLayout rl_title;
	
	@ViewInject(R.id.tv_content)
	private CustomFontTextView titleTip;
	
	@ViewInject(R.id.tb_net_download)
	private ToggleButton tbNetDownLoad;
	
	@ViewInject(R.id.tb_no_batton)
	private ToggleButton tbNoBardon;
	
	@ViewInject(R.id.tb_post_reply)
	private ToggleButton tbPostReply;
	
	@ViewInject(R.id.tb_reply_post)
	private ToggleButton tbReplyPost;
	
	@ViewInject(R.id.btn_exit)
	private CustomFontButton btn_exit;
	
	//地区
	@ViewInject(R.id.lb_area)
	private CustomFontTextView lbarea;
	
	/**
	 * Created in initDatas; its area callback stores the chosen id in mAddress and shows the area
	 * name in lbarea.
	 */
	private UpdatePlaceUtil mAreaUtil = null;
	
	//本地化数据
	private SettingInfo setting;
	
	/**
	 * Opened on setting.db in initDatas and used only for the initial read.
	 */
	private DbUtils setDb;
	
	/**
	 * Opened on user.db only when sign-out is confirmed.
	 */
	private DbUtils db;
	
	private MemberInfo info;
	
	/**
	 * Receives only the area id chosen in the picker.
	 */
	private Address mAddress = new Address();

	@Override
	public void setView() {
		setContentView(R.layout.setting_activity);
		// Null when signed out; initDatas hides the exit button in that case.
		info = RootApp.getMemberInfo(this);
		
	}

	@Override
	public void initDatas() {
		setDb = DbUtils.create(this,"setting.db");
		try {
			// Settings are a single row with id 1. If the lookup throws or finds no row, setting
			// stays null and the toggles keep their layout defaults.
			setting = setDb.findById(SettingInfo.class, 1);
		} catch (DbException e) {
			
			e.printStackTrace();
		}
		
		if (info != null) {
			btn_exit.setVisibility(View.VISIBLE);
			btn_exit.setText("退出登录");
		} else {
			btn_exit.setVisibility(View.GONE);
		}
		
		titleTip.setText("软件设置");
		
		mAreaUtil = new UpdatePlaceUtil(SettingActivity.this, "", "", "");
		mAreaUtil.setOnItemListeners(new UpdatePlaceUtil.OnItemAreaListener() {
			
			@Override
			public void updateArea(String id, String area) {
				mAddress.setAreaid(id);
				lbarea.setText(area);
			}
		});
		
		// 本地数据的调用和显示位置
		if(setting!=null){
			// A stored value of 1 shows on; any other value, including 2, shows off.
			if(setting.getmNetDownLoad() == 1){
				tbNetDownLoad.setChecked(true);
			}else{
				tbNetDownLoad.setChecked(false);
			}
			
			if(setting.getmNObardon() == 1){
				tbNoBardon.setChecked(true);
			}else{
				tbNoBardon.setChecked(false);
			}
			
			if(setting.getmPostReply() == 1){
				tbPostReply.setChecked(true);
			}else{
				tbPostReply.setChecked(false);
			}
			
			if(setting.getmReplyPost() == 1){
				tbReplyPost.setChecked(true);
			}else{
				tbReplyPost.setChecked(false);
			}
		}
		
		// 开关按钮事件的处理
		tbNetDownLoad.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// This listener is attached only after the saved state is applied above, so
				// restoring that state does not fire a save. Each toggle below follows the same
				// pattern under its own key.
				if(isChecked){
					// 本地保存设置状态,参数1为打开，2为关闭
					RootApp.settingStatue(SettingActivity.this, 1, "net_download");
				}else{
					RootApp.settingStatue(SettingActivity.this, 2, "net_download");
				}
			}
		});
		
		tbNoBardon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					RootApp.settingStatue(SettingActivity.this, 1, "no_bardon");
				}else{
					RootApp.settingStatue(SettingActivity.this, 2, "no_bardon");
				}
			}
		});
		
		tbPostReply.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					RootApp.settingStatue(SettingActivity.this, 1, "post_reply");
				}else{
					RootApp.settingStatue(SettingActivity.this, 2, "post_reply");
				}
			}
		});
		
		tbReplyPost.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					RootApp.settingStatue(SettingActivity.this, 1, "reply_post");
				}else{
					RootApp.settingStatue(SettingActivity.this, 2, "reply_post");
				}
			}
		});
		
	}

	@Override
	public void OnHttpTaskComplete(String result, int requestType) {

	}

	@Override
	public void OnHttpNetWork(String msg) {
	}

	@Override
	public void OnHttpFailure(String msg) {
	}
	
	/**
	 * Clicks on all of the listed views arrive here and are told apart by view id.
	 */
	@OnClick({R.id.ll_version_up, R.id.aboutUs_show, R.id.btn_exit, R.id.ll_version_up, R.id.rlTitle, R.id.ClearCache_layout, R.id.Area_layout, R.id.Suggest_layout,
			  R.id.btn_exit})
	public void onClick(View view){
		switch (view.getId()) {
			case R.id.rlTitle:
				finish();
				break;
			case R.id.Area_layout:
				// Opens the picker for lbarea; the user's choice comes back through the updateArea
				// callback set in initDatas.
				mAreaUtil.showCameraDialog(lbarea);
				break;
			case R.id.Suggest_layout:
				IntentUtil.jump(this,AdviseActivity.class);
				break;
			case R.id.ll_version_up:
				// Only shows a toast; no version check happens here.
				ToastUtil.show(this, "已是最新版本");
				break;
			case R.id.aboutUs_show:
				// ACTION_SEND with a text type lets the system offer any app that accepts shared
				// text.
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.setType("text/*");
				sendIntent.putExtra(Intent.EXTRA_TEXT, "方便妈");
				startActivity(sendIntent);
				break;
			case R.id.ClearCache_layout:
				// Only shows a toast; nothing is deleted here.
				ToastUtil.show(this, "缓存清理完毕!");
				break;
			case R.id.btn_exit:
				// 当用户处于登录状态
				RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_style_view, null);
				final Dialog dialog = new AlertDialog.Builder(this).create();
				// Back presses and outside taps cannot close the dialog; only its two buttons do.
				dialog.setCancelable(false);
				dialog.show();
				// The custom layout is set on the window after show(), since AlertDialog installs
				// its own content when it is first shown.
				dialog.getWindow().setContentView(layout);
				CustomFontTextView tv_dialog_content = (CustomFontTextView) layout.findViewById(R.id.tv_dialog_content);
				CustomFontTextView dialog_ok = (CustomFontTextView) layout.findViewById(R.id.tv_dialog_ok);
				CustomFontTextView tv_dialog_cancel = (CustomFontTextView) layout.findViewById(R.id.tv_dialog_cancel);
				tv_dialog_content.setText("是否退出登陆");
				dialog_ok.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// 清空用户缓存信息,更新广播进行提示
						db = DbUtils.create(SettingActivity.this, "user.db");
						try {
							// Removes every stored MemberInfo row. A database error is printed and
							// sign-out continues anyway.
							db.deleteAll(MemberInfo.class);
						} catch (DbException e) {
							e.printStackTrace();
						}
						// The member is the program's (one session): it signs out of the program too.
						com.alritro.mmhelper.common.model.MemberInfo.destroySharedInstance();
						SPUtils.setParams("isLogin", false);
						BaseApplication.getInstance().logoutNIM();
						// Two broadcasts go out: first the plain logoutBroadcast action, then the
						// loginsucceed action carrying exit=logout and easemob=moblogout.
						sendBroadcast(new Intent("logoutBroadcast"));
						
						Intent intent = new Intent("com.valbenex.broadcastreceiverregister.loginsucceed");
						intent.putExtra("exit", "logout");
						intent.putExtra("easemob", "moblogout");
						sendBroadcast(intent);
						// The settings screen closes once sign-out is done.
						finish();
					}
				});
				
				tv_dialog_cancel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				
				break;
		}
	}
}
