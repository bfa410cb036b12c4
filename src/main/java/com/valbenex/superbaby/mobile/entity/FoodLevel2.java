/*
 * One parent entry; its nodes list holds FoodLevel3 children that repeat the same String fields
 * without nodes, forming a two-level tree.
 */
package com.valbenex.superbaby.mobile.entity;

import java.util.ArrayList;

public class FoodLevel2 {
	public String pageNo;
	public String code;
	public String pageSize;
	public String name;
	public String pcode;
	public String level;
	public String fromChannel;
	public String colflag;
	public String seqno;
	public String btype;
	public ArrayList<FoodLevel3> nodes;
}
