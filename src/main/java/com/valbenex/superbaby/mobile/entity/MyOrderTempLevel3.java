/*
 * Groups the MyOrderTempLevel4 items in prods under one shop, identified by shopId.
 */
package com.valbenex.superbaby.mobile.entity;

import java.util.List;

public class MyOrderTempLevel3 {
	public String mainPic;
	public String shopId;
	public String shopName;
	public List<MyOrderTempLevel4> prods;
}
