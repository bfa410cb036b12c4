/*
 * Top of the search chain: a status code, a message and one SearchLevel2 page.
 */
package com.valbenex.superbaby.mobile.entity;

public class SearchLevel1 {
	
	public int code;
	public SearchLevel2 data;
	public String message;

}
