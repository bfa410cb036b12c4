/*
 * Per-product counters for comments, sales, shares, shops and views, each kept as a string.
 */
package com.valbenex.superbaby.mobile.entity;

public class SidedishDetailsLevel4 {
	public String commtnum;
	public String pid;
	public String salenum;
	public String sharenum;
	public String shopnum;
	public String viewnum;
}
