/*
 * Writes a bitmap as a JPEG into SDPATH on external storage and creates the directory when
 * missing. If the directory can't be made, nothing is written. Errors are only logged and nothing
 * is returned, so callers can't tell whether the file was saved.
 */
package com.valbenex.superbaby.mobile.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Photos taken or cut by the screens are kept as SDPATH + name + ".JPEG".
 */
public class FileUtils {

	/**
	 * Computed once when the class loads; being non-final, other code can reassign it.
	 */
	public static String SDPATH = Environment.getExternalStorageDirectory() + "/valbenex/photo/";

	public static void saveBitmap(Bitmap bm, String picName) {
		File dir = new File(SDPATH);
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, picName + ".JPEG"));
			// Quality 90 on the 0 to 100 scale; a file with the same name is overwritten.
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed in finally, so it is released even when compress or flush
			// throws.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
