/*
 * Calls View.postOnAnimation, which exists from API 16, so the runnable runs on the next animation
 * frame.
 */
package com.valbenex.superbaby.mobile.Photo;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16
{

	public static void postOnAnimation(View view, Runnable runnable)
	{
		view.postOnAnimation(runnable);
	}
}
