/*
 * Holds one search result, with its text in the SearchLevel4 contents and score as a string.
 */
package com.valbenex.superbaby.mobile.entity;

public class SearchLevel3 {
	
	public String docid;
	public String otype;
	public SearchLevel4 contents;
	public String mainpic;
	public String score;

}
