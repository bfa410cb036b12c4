/*
 * Holds the five prodNum counters of MycommodityLevel4, each as a string.
 */
package com.valbenex.superbaby.mobile.entity;

public class MycommodityLevel5 {

	public String salenum;
	public String shopnum;
	public String viewnum;
	public String sharenum;
	public String commtnum;
	
}
