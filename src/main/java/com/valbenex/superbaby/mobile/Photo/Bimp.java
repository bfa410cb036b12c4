package com.valbenex.superbaby.mobile.Photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;

/**
 * The photos picked for the post being written (at most PublicWay.num), shared by the picker and
 * the screens; max counts the ones a screen's grid has shown so far.
 */
public class Bimp {

	public static int max = 0;

	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();

	/**
	 * Decodes a file to a bitmap no larger than about size pixels on its longer side.
	 */
	public static Bitmap decode(String path, int size) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= size) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
