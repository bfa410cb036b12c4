package com.alritro.mmhelper.user;

import android.content.Intent;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseActivity;
import com.alritro.mmhelper.base.BaseApplication;
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.alritro.mmhelper.common.model.MemberInfo;
import com.alritro.mmhelper.common.util.SPUtils;
import com.alritro.mmhelper.common.widget.MaterialDialog;
import com.alritro.mmhelper.common.widget.SelectPopup;

public class SettingActivity extends BaseActivity {

	private ListView settingList;
	private TextView logoutButton;
	MaterialDialog confirmDialog;

	@Override
	protected int bindView() {
		return R.layout.activity_settings;
	}

	@Override
	protected void initView() {
		settingList = (ListView) findViewById(R.id.profile_settings_list);
		settingList.setAdapter(new SettingAdapter(this));
		logoutButton = (TextView) findViewById(R.id.logout_btn);
	}

	@Override
	protected void initEvent() {
		findViewById(R.id.backImage4).setOnClickListener(new SettingBackClickListener(this));
		logoutButton.setOnClickListener(new LogoutClickListener(this));
		settingList.setOnItemClickListener(new SettingItemClickListener(this));
	}
	
	/**
	 * The popup is anchored at the bottom of the window through logout_btn. Choosing logout is
	 * handled by SettingSelectListener.
	 */
	final void showOptionsPopup() {
		SelectPopup optionsPopup = new SelectPopup(this, getString(R.string.confirm_logout), getString(R.string.logout));
		optionsPopup.setOnSelectListener(new SettingSelectListener(this));
		optionsPopup.showAtLocation(findViewById(R.id.logout_btn), Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * Order matters: the member data and login flag are cleared first, then the NIM session ends
	 * and other screens are told through logoutBroadcast. The login screen starts before this one
	 * finishes.
	 */
	final void logout() {

		MemberInfo.destroySharedInstance();
		SPUtils.setParams("isLogin", false);

		// 注销云信
		BaseApplication.getInstance().logoutNIM();
		// 发送注销广播
		sendBroadcast(new Intent("logoutBroadcast"));

		Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Clears the messages stored locally by the NIM message service.
	 */
	final void clearMessages() {
		NIMClient.getService(MsgService.class).clearMsgDatabase(true);
	}

}
