/*
 * Two display strings: an area name and an activity time.
 */
package com.valbenex.superbaby.mobile.entity;

public class AreaActivityInfo {
	public String areaName;
	public String activityTime;
}
