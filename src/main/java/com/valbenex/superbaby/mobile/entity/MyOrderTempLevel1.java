/*
 * Top of a four-level chain: a status code, a message and one MyOrderTempLevel2 page.
 */
package com.valbenex.superbaby.mobile.entity;

public class MyOrderTempLevel1 {
	public int code;
	public MyOrderTempLevel2 data; 
	public String message;
}
