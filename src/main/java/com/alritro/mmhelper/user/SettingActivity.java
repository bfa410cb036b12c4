/*
 * Settings screen whose list rows come from R.array.setting_items and open sub-screens or run
 * actions by position, plus a logout control. Logout goes through a SelectPopup, and choosing
 * either option clears MemberInfo, stores isLogin false, logs out of NIM, sends "logoutBroadcast",
 * opens LoginActivity and finishes. Clearing chat history asks for confirmation first, in a
 * MaterialDialog that is built once and reused.
 */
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import com.alritro.mmhelper.common.util.VersionManager;
import com.alritro.mmhelper.setting.AboutFBMActivity;
import com.alritro.mmhelper.setting.BlackListActivity;
import com.alritro.mmhelper.setting.FeedbackActivity;
import com.alritro.mmhelper.setting.MessageSettingActivity;
import com.alritro.mmhelper.setting.PasswordSettingActivity;
import com.alritro.mmhelper.setting.WeChatPlatformActivity;

public class SettingActivity extends BaseActivity {

	private ListView settingList;
	private TextView logoutButton;
	/**
	 * Null until the first clear-history request, then kept for the rest of the activity's life.
	 */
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
	
	final void showOptionsPopup() {
		SelectPopup optionsPopup = new SelectPopup(this, getString(R.string.confirm_logout), getString(R.string.logout));
		optionsPopup.setOnSelectListener(new SettingSelectListener(this));
		// The popup is anchored to the logout button's window and shown at the bottom.
		optionsPopup.showAtLocation((View) findViewById(R.id.logout_btn), Gravity.BOTTOM, 0, 0);
	}
	
	final void logout() {

		// The local session and the saved isLogin flag are cleared before the logout broadcast is
		// sent and the login screen opens.
		MemberInfo.destroySharedInstance();
		SPUtils.setParams("isLogin", false);

		// 注销云信
		BaseApplication.getInstance().logoutNIM();
		// 发送注销广播
		sendBroadcast(new Intent("logoutBroadcast"));

		Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
		startActivity(intent);
		// Finishing removes this settings page, so Back from the login screen does not return to
		// it.
		finish();
	}
	
	final void clearMessages() {
		// Deletes locally stored chat messages through the NIM MsgService.
		NIMClient.getService(MsgService.class).clearMsgDatabase(true);
	}

	/**
	 * One row per entry of R.array.setting_items, in the order SettingItemClickListener reads.
	 */
	static final class SettingAdapter extends ArrayAdapter<String> {
		SettingAdapter(SettingActivity activity) {
			// Each string of the array becomes one single-line row.
			super(activity, android.R.layout.simple_list_item_1, activity.getResources().getStringArray(R.array.setting_items));
		}
	}

	/**
	 * Rows: message settings, blacklist, password, clear chat history, check for updates
	 * (false: tells when already latest, as MainActivity's silent check does not), feedback,
	 * WeChat official account, about.
	 */
	static final class SettingItemClickListener implements AdapterView.OnItemClickListener {
		private final SettingActivity activity;

		SettingItemClickListener(SettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions must match the order of R.array.setting_items; a row beyond index 7 does
			// nothing.
			switch (position) {
			case 0:
				activity.startActivity(new Intent(activity, MessageSettingActivity.class));
				break;
			case 1:
				activity.startActivity(new Intent(activity, BlackListActivity.class));
				break;
			case 2:
				activity.startActivity(new Intent(activity, PasswordSettingActivity.class));
				break;
			case 3:
				activity.confirmClearMessages();
				break;
			case 4:
				VersionManager.checkVersion(activity, false);
				break;
			case 5:
				activity.startActivity(new Intent(activity, FeedbackActivity.class));
				break;
			case 6:
				activity.startActivity(new Intent(activity, WeChatPlatformActivity.class));
				break;
			case 7:
				activity.startActivity(new Intent(activity, AboutFBMActivity.class));
				break;
			}
		}
	}

	final void confirmClearMessages() {
		// The dialog and its listeners are set up only on the first call, and later calls just
		// show it again.
		if (confirmDialog == null) {
			confirmDialog = new MaterialDialog(this);
			confirmDialog.setTitle(R.string.dialog_title_tips);
			confirmDialog.setMessage(R.string.setting_clear_messages_confirm);
			confirmDialog.setPositiveButton(R.string.btn_ok, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmDialog.dismiss();
					// The dialog is closed before the message database is cleared.
					clearMessages();
				}
			}).setNegativeButton(R.string.btn_cancel, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmDialog.dismiss();
				}
			});
		}
		confirmDialog.show();
	}

	static final class SettingBackClickListener implements View.OnClickListener {
		private final SettingActivity activity;

		SettingBackClickListener(SettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	static final class LogoutClickListener implements View.OnClickListener {
		private final SettingActivity activity;

		LogoutClickListener(SettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.showOptionsPopup();
		}
	}

	/**
	 * Either option of the popup confirms the logout; cancelling picks neither.
	 */
	static final class SettingSelectListener implements SelectPopup.OnSelectListener {
		private final SettingActivity activity;

		SettingSelectListener(SettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void OnSelect(int which) {
			// The chosen index is ignored, so both options of the popup log the user out.
			activity.logout();
		}
	}
}
