/*
 * Holds one Serializable node of the list in ServiceData.nodes. pcode, code, level and seqno are
 * strings, so sorting by seqno as text puts "10" before "9" unless it is parsed.
 */
package com.valbenex.superbaby.mobile.entity;

import java.io.Serializable;

public class Nodes implements Serializable {
	
	public String fromChannel;
	public String pcode;
	public String btype;
	public String code;
	public String name;
	public String viewpic;
	public String seqno;
	public String pageNo;
	public String pageSize;
	public String level;
	
}
