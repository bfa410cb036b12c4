/*
 * Status code, message and a single ContentLevel2 item, not a list.
 */
package com.valbenex.superbaby.mobile.entity;

public class ContentLevel1 {
	public int code;
	public String message;
	public ContentLevel2 data ;
}
