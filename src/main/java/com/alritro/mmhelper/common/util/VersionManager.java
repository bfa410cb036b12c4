/*
 * Checks the server for a newer app version and, when the reported version string differs from the
 * installed one, shows an update dialog whose confirm button starts UpdateService with the APK URL
 * and MD5. checkVersion sends the request, VersionCheckCallback parses the reply and calls
 * showUpdateDialog, and three listeners handle confirm, cancel and dismiss. The static isUpdating
 * flag is shared between them: the confirm listener sets it so a second tap starts no second
 * download, and the dismiss listener reads it so a mandatory dialog closed after confirming does
 * not finish the screen. The static isAutoCheck flag silences the failure toast and the up-to-date
 * dialog.
 */
package com.alritro.mmhelper.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import com.alritro.mmhelper.R;
import com.alritro.mmhelper.common.widget.InformationDialog;
import com.alritro.mmhelper.common.widget.MaterialDialog;
import com.alritro.mmhelper.http.UpdateService;
import com.alritro.mmhelper.http.base.HttpManager;
import com.alritro.mmhelper.http.base.RequestListener;

import org.json.JSONObject;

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
	/**
	 * Written by each checkVersion call and read later, when the reply arrives; true hides failure
	 * toasts and the already-latest dialog.
	 */
	private static boolean isAutoCheck = false;

	/**
	 * Stores the automatic-check flag (true for the check at start) in a static field that showUpdateDialog reads, so each call
	 * overwrites the previous one. Request 217 is sent with clientType "2", and
	 * VersionCheckCallback handles the reply.
	 */
	public static void checkVersion(Context context, boolean isAutoCheck) {
		VersionManager.isAutoCheck = isAutoCheck;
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
		// The server version is compared to the installed versionName by string equality, so any
		// difference, lower as well as higher, shows the update dialog; equal strings show only
		// the up-to-date message, and only on a manual check.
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
			// When canBackUpdate is true, a touch outside does not close the dialog and the
			// message gains the mandatory-update line.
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
		
		else if(!isAutoCheck)
		{
			// 版本相同时提示当前已是最新版本
			InformationDialog dialog = new InformationDialog(context, context.getString(R.string.setting_check_update), context.getString(R.string.setting_current_version_new));
			dialog.show();
		}
		
		
	}

	/**
	 * Only this setter sets isUpdating back to false; until it is called, the confirm listener
	 * starts no new download.
	 */
	public static void setIsUpdating(boolean isUpdating) {
		VersionManager.isUpdating = isUpdating;
	}

	/** The server's latest version {newVersion, info, canBackUpdate, apkUrl, md5} goes to the update dialog. */
	static final class VersionCheckCallback implements RequestListener {
		private final Context context;

		VersionCheckCallback(Context context) {
			this.context = context;
		}

		@Override
		public void onSuccess(JSONObject object) {
			JSONObject data = object.optJSONObject("data");
			// A code other than 200, or a missing data object, goes to onFail with the server's
			// message, which is shown only on a manual check.
			if (object.optInt("code") != 200 || data == null) {
				onFail(object.optString("message"));
				return;
			}
			// Missing fields arrive as empty strings, and canBackUpdate as false, through the opt
			// getters.
			showUpdateDialog(context, data.optString("newVersion"), data.optString("apkUrl"),
					data.optString("info"), data.optString("md5"), data.optBoolean("canBackUpdate"));
		}

		@Override
		public void onFail(String error) {
			if (!isAutoCheck) {
				Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** Starts the download service (once) and closes the dialog. */
	static final class UpdateConfirmListener implements View.OnClickListener {
		private final Context context;
		private final String apkUrl;
		private final String md5;
		private final MaterialDialog dialog;

		UpdateConfirmListener(Context context, String apkUrl, String md5, MaterialDialog dialog) {
			this.context = context;
			this.apkUrl = apkUrl;
			this.md5 = md5;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			// Guards against a second download from repeated taps or from a later dialog while the
			// first is still marked as running.
			if (!isUpdating) {
				isUpdating = true;
				Intent intent = new Intent(context, UpdateService.class);
				intent.putExtra(UpdateService.EXTRA_DATA_APK_URL, apkUrl);
				intent.putExtra(UpdateService.EXTRA_DATA_APK_MD5, md5);
				context.startService(intent);
			}
			// Dismissing after isUpdating is set means UpdateDismissListener sees the download
			// under way and keeps the screen open even for a mandatory update.
			dialog.dismiss();
		}
	}

	static final class UpdateCancelListener implements View.OnClickListener {
		private final MaterialDialog dialog;

		UpdateCancelListener(MaterialDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	}

	/** A mandatory update (canBackUpdate) closed without updating closes the screen. */
	static final class UpdateDismissListener implements DialogInterface.OnDismissListener {
		private final boolean canBackUpdate;
		private final Context context;

		UpdateDismissListener(boolean canBackUpdate, Context context) {
			this.canBackUpdate = canBackUpdate;
			this.context = context;
		}

		@Override
		public void onDismiss(DialogInterface dialogInterface) {
			// Cancel, back or an outside touch on a mandatory dialog with no download started
			// finishes the Activity; a context that is not an Activity is left alone.
			if (canBackUpdate && !isUpdating && context instanceof Activity) {
				((Activity) context).finish();
			}
		}
	}
}
