/*
 * Display record in which img is an int, while scan, reply and time are Strings.
 */
package com.valbenex.superbaby.mobile.entity;

public class FindSecondInfo {
	public String bigArea;
	public String smalArea;
	public String title;
	public String content;
	public String account;
	public int img;
	public String scan;
	public String reply;
	public String time;
}
