package com.alritro.mmhelper.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alritro.mmhelper.R;
import com.alritro.mmhelper.common.widget.InformationDialog;
import com.alritro.mmhelper.common.widget.MaterialDialog;
import com.alritro.mmhelper.http.base.HttpManager;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 软件版本更新处理器
 * </p>
 * 
 */
public class VersionManager {
	/**
	 * 升级中标志
	 */
	static boolean isUpdating;
	static boolean isChecking;
	private static boolean isManualCheck = false;

	/**
	 * Stores the manual flag in a static field that showUpdateDialog reads, so each call
	 * overwrites the previous one. Request 217 is sent with clientType "2", and
	 * VersionCheckCallback handles the reply.
	 */
	public static void checkVersion(Context context, boolean isManualCheck) {
		VersionManager.isManualCheck = isManualCheck;
		Map<String, String> map = new HashMap<String, String>();

		map.put("clientType", "2");
		HttpManager.request(217, map, new VersionCheckCallback(context));
	}

	/**
	 * 更新对话框 更新内容 确认更新按钮 取消按钮
	 * 
	 * @param newVersion
	 * @param apkUrl
	 * @param info
	 * @param MD5
	 * @param canBackUpdate
	 */
	static void showUpdateDialog(final Context context, String newVersion,
			final String apkUrl, final String info, final String MD5,
			boolean canBackUpdate) {
		// Versions are compared as plain strings, so any difference from the installed versionName
		// shows the update dialog, not only a higher version.
		PackageManager manager = context.getPackageManager();
		PackageInfo packageInfo = null;

		try {
			packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e2) {
			e2.printStackTrace();
		}

		// 版本与本地不同时弹出更新对话框
		if (!newVersion.equals(packageInfo.versionName))
		{
			MaterialDialog dialog = new MaterialDialog(context);
			// When canBackUpdate is true, touching outside does not close the dialog, and the
			// mandatory-update notice is added to the message.
			dialog.setCanceledOnTouchOutside(!canBackUpdate);
			dialog.setTitle(R.string.sys_update_title)
			.setMessage(context.getString(R.string.sys_update_version)
						+ newVersion + "\n" + info
						+ (canBackUpdate ? "\n" + context.getString(R.string.setting_mandatory_update) : ""))
			.setPositiveButton(R.string.sys_update_confirm, new UpdateConfirmListener(context, apkUrl, MD5, dialog))
			.setNegativeButton(R.string.sys_update_cancel, new UpdateCancelListener(dialog))
			.setOnDismissListener(new UpdateDismissListener(canBackUpdate,context))
			.show();
		}
		
		else if(!isManualCheck)
		{
			// 版本相同时提示当前已是最新版本
			InformationDialog dialog = new InformationDialog(context, context.getString(R.string.setting_check_update), context.getString(R.string.setting_current_version_new));
			dialog.show();
		}
		
		
	}

	public static void setIsUpdating(boolean isUpdating) {
		VersionManager.isUpdating = isUpdating;
	}

}
