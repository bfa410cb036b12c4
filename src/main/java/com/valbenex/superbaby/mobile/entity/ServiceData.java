/*
 * Holds one service category with its child Nodes in an ArrayList. code, pcode, level and seqno
 * stay strings, and ServiceData is not Serializable although Nodes is.
 */
package com.valbenex.superbaby.mobile.entity;

import java.util.ArrayList;

public class ServiceData {

	public String code;
	public String name;
	public String pcode;
	public String level;
	public String pageSize;
	public String pageNo;
	public String seqno;
	public String btype;
	public String fromChannel;
	public ArrayList<Nodes> nodes;
	
}
