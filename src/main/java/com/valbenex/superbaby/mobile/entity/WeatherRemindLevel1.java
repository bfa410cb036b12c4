/*
 * Wrapper carrying a code and a message around one WeatherRemindLevel2 page.
 */
package com.valbenex.superbaby.mobile.entity;

public class WeatherRemindLevel1 {
	public int code;
	public WeatherRemindLevel2 data;
	public String message;
}
