package com.valbenex.superbaby.mobile.utils;

import android.graphics.Bitmap;

/**
 * Same store as FileUtils: tempPath + name + ".JPEG"; bitmapPath() is the file saved last.
 */
public class SDUtil {

	public static String tempPath = FileUtils.SDPATH;

	private static String lastPath;

	public static void saveBitmap(Bitmap bm, String picName) {
		FileUtils.saveBitmap(bm, picName);
		lastPath = FileUtils.SDPATH + picName + ".JPEG";
	}

	public static String bitmapPath() {
		return lastPath;
	}
}
