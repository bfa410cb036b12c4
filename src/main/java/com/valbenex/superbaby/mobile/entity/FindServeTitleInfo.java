/*
 * Pairs an int pic value with a title string.
 */
package com.valbenex.superbaby.mobile.entity;

public class FindServeTitleInfo {
	public int pic;
	public String title;
}
