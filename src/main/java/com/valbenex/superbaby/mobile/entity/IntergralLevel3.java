/*
 * One record in which bpoint, apoint and point are Strings, so comparing or summing them needs
 * parsing.
 */
package com.valbenex.superbaby.mobile.entity;

public class IntergralLevel3 {
	public String fromChannel;
	public String bpoint;
	public String creatime;
	public String formid;
	public String id;
	public String utype;
	public String pageNo;
	public String pageSize;
	public String apoint;
	public String point;
	public String optype;
	public String userid;
}
