/*
 * Outer wrapper holding an int status code, a message and one AdvertiseLevel2 page.
 */
package com.valbenex.superbaby.mobile.entity;

public class AdvertiseLevel1 {
	public int code;
	public String message;
	public AdvertiseLevel2 data;
}
