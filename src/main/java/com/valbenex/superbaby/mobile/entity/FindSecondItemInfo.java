/*
 * Display record like FindSecondInfo but with area, city and user; img is its only int.
 */
package com.valbenex.superbaby.mobile.entity;

public class FindSecondItemInfo {
	public String area;
	public String city;
	public String title;
	public String content;
	public String account;
	public int img;
	public String scan;
	public String reply;
	public String time;
	public String user;
}
