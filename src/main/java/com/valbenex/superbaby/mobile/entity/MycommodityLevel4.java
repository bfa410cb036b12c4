/*
 * Holds the prod part of a MycommodityLevel3, with its counters nested in the MycommodityLevel5
 * prodNum.
 */
package com.valbenex.superbaby.mobile.entity;

public class MycommodityLevel4 {

	public String name;
	public String pageNo;
	public String pageSize;
	public String fromChannel;
	public String mainpic;
	public String mainpicView;
	public String ctitle;
	public MycommodityLevel5 prodNum;
	
}
