/*
 * Pairs an int img value with a store name and an address.
 */
package com.valbenex.superbaby.mobile.entity;

public class MyStoreInfo {

	public int img;
	public String storeName;
	public String address;
	
}
