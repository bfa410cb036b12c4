package com.valbenex.superbaby.mobile.utils;

import android.content.Context;
import android.text.format.DateUtils;

/**
 * The "last updated" label of the pull-to-refresh lists.
 */
public class UnitUtil {

	public static String getLabel(Context context) {
		return DateUtils.formatDateTime(context, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
	}
}
