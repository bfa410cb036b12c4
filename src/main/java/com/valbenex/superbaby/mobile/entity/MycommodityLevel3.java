/*
 * Holds one entry of a MycommodityLevel2 page. It links its MycommodityLevel4 prod data and a
 * CommodityShop shop, and keeps price as a string.
 */
package com.valbenex.superbaby.mobile.entity;

public class MycommodityLevel3 {
	
	public String collectionId;
	public String pId;	
	public String pageNo;
	public String pageSize;
	public String fromChannel;
	public String itemId;
	public String price;
	public String shopId;
	public MycommodityLevel4 prod;
	public CommodityShop shop;
	
}
