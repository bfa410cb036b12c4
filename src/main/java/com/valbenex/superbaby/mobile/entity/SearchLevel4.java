/*
 * Holds the text fields of a SearchLevel3 result.
 */
package com.valbenex.superbaby.mobile.entity;

public class SearchLevel4 {
	
	public String name;
	public String ctitle;
	public String descp;

}
