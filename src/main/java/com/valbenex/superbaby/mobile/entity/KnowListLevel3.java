/*
 * Flat record of one list item; viewnum and replynum are Strings, and mainpic sits beside title
 * and content.
 */
package com.valbenex.superbaby.mobile.entity;

public class KnowListLevel3 {
	public String replynum;
	public String pageNo;
	public String id;
	public String state;
	public String pageSize;
	public String viewnum;
	public String title;
	public String fromChannel;
	public String ctype;
	public String content;
	public String creatTime;
	public String mainpic;
}
