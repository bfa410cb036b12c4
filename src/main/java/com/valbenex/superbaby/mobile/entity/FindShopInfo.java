/*
 * Shop row: an int img plus name, address and distance strings.
 */
package com.valbenex.superbaby.mobile.entity;

public class FindShopInfo {
	public int img;
	public String shopName;
	public String address;
	public String distance;
}
