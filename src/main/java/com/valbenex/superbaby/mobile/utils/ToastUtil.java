/*
 * Static helpers that show a short toast in one of three ways: at a top-left offset, centered, or
 * positioned by margins.
 */
package com.valbenex.superbaby.mobile.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 显示自定义Toast
 * 
 */
public class ToastUtil {

	/**
	 * Passed as the duration argument of every makeText call here.
	 */
	private final static int SHOW_TIME = 300;

	public static void show(Context ctx, String str, int X, int Y) {
		Toast toast = Toast.makeText(ctx, str, SHOW_TIME);
		toast.setGravity(Gravity.TOP | Gravity.LEFT, X, Y);
		toast.show();
	}

	public static void show(Context ctx, String str) {
		try {

			// Null or empty text shows nothing, and any exception is printed instead of thrown.
			if (str != null && !"".equals(str)) {
				Toast toast = Toast.makeText(ctx, str, SHOW_TIME);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void show(Context ctx,float x,float y,String str){
		Toast toast = Toast.makeText(ctx, str, SHOW_TIME);
		// Toast margins are fractions of the container's width and height, not pixels.
		toast.setMargin(x, y);
		toast.show();
	}
}
