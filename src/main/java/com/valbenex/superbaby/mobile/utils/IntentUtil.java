package com.valbenex.superbaby.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starts a screen by its class, with no extras.
 */
public class IntentUtil {

	public static void jump(Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		// A context that is not an Activity (an adapter's application context) needs a new task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
