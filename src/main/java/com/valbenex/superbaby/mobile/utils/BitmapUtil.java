package com.valbenex.superbaby.mobile.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Shows network images in ImageViews through Universal Image Loader (the application sets it up;
 * the first call does so if it has not).
 */
public class BitmapUtil {

	private static BitmapUtil instance;

	private BitmapUtil(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	public static synchronized BitmapUtil getIntance(Context context) {
		if (instance == null) {
			instance = new BitmapUtil(context);
		}
		return instance;
	}

	public void display(ImageView view, String url) {
		ImageLoader.getInstance().displayImage(url, view);
	}
}
