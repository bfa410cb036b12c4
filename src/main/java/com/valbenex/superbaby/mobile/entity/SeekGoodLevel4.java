/*
 * Holds a leaf of the SeekGoodLevel tree and has no nodes list. Beyond the shared fields it adds
 * viewpic, viewpicView and isUser, all strings.
 */
package com.valbenex.superbaby.mobile.entity;

import java.io.Serializable;

public class SeekGoodLevel4 implements Serializable {
	public String pageNo;
	public String pageSize;
	public String code;
	public String level;
	public String pcode;
	public String fromChannel;
	public String seqno;
	public String name;
	public String btype;
	public String colflag;
	public String viewpic;
	public String viewpicView;
	public String isUser;
}
