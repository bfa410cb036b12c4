/*
 * Holds one line of an OrderLevel3 prods list. productQty, salePrice and productTotleprice are
 * strings, so checking a total means parsing all three. Spec and color are each kept as a code and
 * a name.
 */
package com.valbenex.superbaby.mobile.entity;

public class OrderLe1vel4 {
	public String orderId;
	public String itemInfoId;
	public String passId;
	public String shopId;
	public String productName;
	public String imgPath;
	public String imgPathView;
	public String productQty;
	public String salePrice; 
	public String productTotleprice;
	public String specCode;
	public String specName;
	public String colorCode;
	public String colorName;
	public String createtime;
	public String skuId;
	public String itemId;
	

}
