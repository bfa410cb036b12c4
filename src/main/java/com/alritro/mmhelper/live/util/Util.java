/*
 * Writes the bundled bitmap resource as logo.png into the app's private files directory and
 * returns that file's absolute path.
 */
package com.alritro.mmhelper.live.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alritro.mmhelper.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Util {

	/**
	 * 获取logo图片文件位置
	 */
	public static String getLogoFile(Context context) {
		String loglo = context.getFilesDir()+File.separator+"logo.png";
		File file = new File(loglo);
		if (file.exists()) {
			// Any older copy is deleted so the file is always written again from the resource.
			file.delete();
		}

		FileOutputStream fos = null;
		try {
			// If the file cannot be opened, the error is only printed and the path is still
			// returned.
			fos = new FileOutputStream(file);
			BitmapFactory.decodeResource(context.getResources(),
					R.mipmap.bitmap).compress(Bitmap.CompressFormat.PNG,
					100, fos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file.getAbsolutePath();
	}
}
