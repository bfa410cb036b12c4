/*
 * Serializable leaf under FoodLevel2; colflag is public yet also has a getter and setter, and both
 * touch the same field.
 */
package com.valbenex.superbaby.mobile.entity;

import java.io.Serializable;

public class FoodLevel3 implements Serializable {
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

	public String getColflag() {
		return colflag;
	}

	public void setColflag(String colflag) {
		this.colflag = colflag;
	}

}
