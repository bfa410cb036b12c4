/*
 * Holds three plain strings; month is text, not a number, so parse it before any arithmetic.
 */
package com.valbenex.superbaby.mobile.entity;

public class RemindInfo {

	public String time;
	public String month;
	public String title;
	
}
