/*
 * Flat record of one brand entry; stype holds a code string, not a number.
 */
package com.valbenex.superbaby.mobile.entity;

public class BrandLevel2 {
	public String pageNo;
	public String pageSize;
	public String bcode;
	public String fromChannel;
	public String id;
	public String stype;// 0:用品，1:玩具，2:吃的，3:婴儿社交圈，4:孕妇用品
	public String bname;
}
