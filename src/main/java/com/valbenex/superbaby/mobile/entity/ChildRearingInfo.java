/*
 * Display values for one item; prices, counts and times are Strings, so arithmetic needs parsing
 * first.
 */
package com.valbenex.superbaby.mobile.entity;

public class ChildRearingInfo {
	public String price;
	public String realPrice;
	public String title;
	public String buyCount;
	public String dTime;
	public String surplus;
	public String time;
	public String count;
	public String collectCount;
}
