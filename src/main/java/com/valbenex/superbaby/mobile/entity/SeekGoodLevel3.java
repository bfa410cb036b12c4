/*
 * Holds a middle node of the SeekGoodLevel tree. Unlike SeekGoodLevel2 it is Serializable, and so
 * is each SeekGoodLevel4 in its nodes, so a node and its children can be passed as a whole.
 */
package com.valbenex.superbaby.mobile.entity;

import java.io.Serializable;

import java.util.ArrayList;

public class SeekGoodLevel3 implements Serializable {
	public String pageNo;
	public String pageSize;
	public String pcode;
	public String code;
	public String name;
	public String fromChannel;
	public String seqno;
	public String level;
	public String btype;
	public String colflag;
	public ArrayList<SeekGoodLevel4> nodes;

}
