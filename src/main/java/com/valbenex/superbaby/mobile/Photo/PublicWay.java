/*
 * Holds app-wide static state: a number set to 5 and one shared, mutable list of Activity
 * instances.
 */
package com.valbenex.superbaby.mobile.Photo;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
	public static int num = 5;
	public static List<Activity> activityList = new ArrayList<Activity>();
}
