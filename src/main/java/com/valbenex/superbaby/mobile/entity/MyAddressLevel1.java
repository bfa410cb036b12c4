/*
 * Top of the address chain: an int status code, a message and one MyAddressLevel2 page.
 */
package com.valbenex.superbaby.mobile.entity;

public class MyAddressLevel1 {

	public int code;
	public MyAddressLevel2 data;
	public String message;
	
}
