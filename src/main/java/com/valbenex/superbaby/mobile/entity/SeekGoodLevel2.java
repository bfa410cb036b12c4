/*
 * Holds one top node of a three-level tree: it holds SeekGoodLevel3 nodes, which hold
 * SeekGoodLevel4 leaves. level and seqno are strings.
 */
package com.valbenex.superbaby.mobile.entity;

import java.util.ArrayList;

public class SeekGoodLevel2 {
	public String pageNo;
	public String pageSize;
	public String pcode;
	public String code;
	public String name;
	public String fromChannel;
	public String level;
	public String seqno;
	public String btype;
	public String colflag;
	public ArrayList<SeekGoodLevel3> nodes;
}
