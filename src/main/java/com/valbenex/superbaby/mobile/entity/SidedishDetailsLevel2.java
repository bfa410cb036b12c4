/*
 * Product detail body of a side-dish response, nesting its counters in SidedishDetailsLevel4, its
 * pictures in SidedishDetailsLevel3 and its offering shops in SidedishDetailsLevel5. Brand, type,
 * text and picture fields stay plain strings.
 */
package com.valbenex.superbaby.mobile.entity;

import java.util.List;

public class SidedishDetailsLevel2 {
	public String brandcode;
	public String brandname;
	/**
	 * Color and spec codes and names each come as one string, with no splitting into lists here.
	 */
	public String colorcodes;
	public String colornames;
	public String creatime;
	public String ctitle;
	public String ctype;
	public String ctypename;
	public String descp;
	public String fromChannel;
	public String intro;
	public String mainpic;
	public String mainpicView;
	public String name;
	public String outid;
	public String pageNo;
	public String pageSize;
	public String pcode;
	public String pid;
	public SidedishDetailsLevel4 prodNum;
	public List<SidedishDetailsLevel3> prodpics;
	public List<SidedishDetailsLevel5> shops;
	public String speccodes;
	public String specnames;
	public String state;
	public String unitname;
}
