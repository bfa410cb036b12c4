package com.valbenex.superbaby.mobile.Photo;

import android.graphics.Bitmap;

/**
 * One picked photo: its file, and the bitmap shown for it (decoded from the file when not given).
 */
public class ImageItem {

	public String imagePath;
	private Bitmap bitmap;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public Bitmap getBitmap() {
		if (bitmap == null && imagePath != null) {
			bitmap = Bimp.decode(imagePath, 400);
		}
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
