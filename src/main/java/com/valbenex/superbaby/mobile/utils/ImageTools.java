package com.valbenex.superbaby.mobile.utils;

import android.graphics.Bitmap;

/**
 * Bitmap helpers for the photos the screens upload.
 */
public class ImageTools {

	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, width), Math.max(1, height), true);
	}
}
