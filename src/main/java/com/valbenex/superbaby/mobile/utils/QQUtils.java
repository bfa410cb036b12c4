package com.valbenex.superbaby.mobile.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether an app is installed, by its package name.
 */
public class QQUtils {

	public static boolean checkIsApkInstalledByPkgName(Context context, String pkgName) {
		try {
			context.getPackageManager().getPackageInfo(pkgName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
