/*
 * Top of the photo wall chain: a status code, a message and one PhotoWallLeve2 page.
 */
package com.valbenex.superbaby.mobile.entity;

public class PhotoWallLeve1 {

	public int code;
	public PhotoWallLeve2 data;
	public String message;
	
}
