/*
 * Flat record of one content item; viewnum and replynum are Strings, and isCollect is a text flag.
 */
package com.valbenex.superbaby.mobile.entity;

public class ContentLevel2 {
	public String pageNo;
	public String id;
	public String pageSize;
	public String viewnum;
	public String replynum;
	public String state;
	public String ctype;
	public String title;
	public String content;
	public String fromChannel;
	public String creatTime;
	public String isCollect;

}
