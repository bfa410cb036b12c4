/*
 * Holds one line under a MyOrderTempLevel3 shop. productQty and price are strings, so any total
 * needs both parsed first.
 */
package com.valbenex.superbaby.mobile.entity;

public class MyOrderTempLevel4 {
	public String shopcarId;
	public String productId;
	public String skuId;
	public String prodName;
	public String specName;
	public String colorName;
	public String productQty;
	public String price;	
	public String prodPic;
	public String itemId;
}
