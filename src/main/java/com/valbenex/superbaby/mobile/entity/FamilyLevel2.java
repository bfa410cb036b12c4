/*
 * Flat record of one entry; code, pcode, level and seqno are Strings, so ordering by them compares
 * text.
 */
package com.valbenex.superbaby.mobile.entity;

public class FamilyLevel2 {
	public String code;
	public String name;
	public String pcode;
	public String btype;
	public String level;
	public String seqno;
	public String fromChannel;
	public String colflag;
	public String isUser;
	public String pageNo;
	public String pageSize;
}
