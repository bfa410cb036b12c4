/*
 * Shop summary in which isCollect is a String flag, not a boolean.
 */
package com.valbenex.superbaby.mobile.entity;

public class CommodityShop {
	public String name;
	public String shopId;
	public String isCollect;
	public String mainPic;
	public String mainPicView;
}
