/*
 * Holds the shop part of an OrderLevel3, identified by shopId.
 */
package com.valbenex.superbaby.mobile.entity;

public class OrderLevel6 {

	public String pageNo;
	public String pageSize;
	public String fromChannel;
	public String name;
	public String mainPicView;
	public String shopId;
	
}
