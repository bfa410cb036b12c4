/*
 * Top of the order chain: a status code, a message and one OrderLevel2 page.
 */
package com.valbenex.superbaby.mobile.entity;

public class OrderLevel1 {
	public int code;
	public OrderLevel2 data;
	public String message;
}
