/*
 * Three display strings for one activity row: name, shop and time.
 */
package com.valbenex.superbaby.mobile.entity;

public class ActivityInfos {
	public String activityName;
	public String activityShop;
	public String activityTime;

}
