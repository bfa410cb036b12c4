/*
 * Holds one recommendation entry. jnum, vnum, tnum and attentionState are strings, and mainpic and
 * mainpicView are kept as separate fields.
 */
package com.valbenex.superbaby.mobile.entity;

public class RecommendData {

	public String id;
	public String name;
	public String ctype;
	public String cname;
	public String mainpic;
	public String groupid;
	public String jnum;
	public String vnum;
	public String tnum;
	public String attentionState;
	public String remark;
	public String pageNo;
	public String pageSize;
	public String fromChannel;
	public String mainpicView;
	
}
