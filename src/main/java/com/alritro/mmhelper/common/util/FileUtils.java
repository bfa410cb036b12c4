/*
 * Keeps the app's folder on external storage and writes bitmaps into it as JPEG files.
 */
package com.alritro.mmhelper.common.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/** The app's folder on external storage; saveBitmap writes SDPATH + name + ".jpg". */
public class FileUtils {
    public static String SDPATH = Environment.getExternalStorageDirectory() + "/mmhelper/";

    public static void createRootDir() {
        // mkdirs also creates missing parent folders. Its result is ignored, so a failure only
        // shows up when the file is opened.
        new File(SDPATH).mkdirs();
    }

    public static void saveBitmap(Bitmap bitmap, String name) {
        createRootDir();
        try {
            FileOutputStream out = new FileOutputStream(new File(SDPATH, name + ".jpg"));
            // JPEG quality is 90 of 100. Any exception is only printed, so the caller never learns
            // that a write failed.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
