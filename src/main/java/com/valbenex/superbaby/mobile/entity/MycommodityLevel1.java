/*
 * Top of the commodity chain: a status code, a message and one MycommodityLevel2 page.
 */
package com.valbenex.superbaby.mobile.entity;

public class MycommodityLevel1 {

	public int code;
	public MycommodityLevel2 data;
	public String message;
	
}
