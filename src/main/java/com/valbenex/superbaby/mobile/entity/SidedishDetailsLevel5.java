/*
 * Shop entry that offers a product, with address, area, contacts, distance and collection state;
 * only isCollect also has accessor methods.
 */
package com.valbenex.superbaby.mobile.entity;

public class SidedishDetailsLevel5 {

	public String addr;
	public String areaId;
	public String areaName;
	public String descp;
	public String distance;
	public String fromChannel;
	public String isCollect;
	public String itemId;
	public String linktel;
	public String mainPic;
	public String name;
	public String pageNo;
	public String pageSize;
	public String shopId;

	/**
	 * These accessors read and write the same public field, so direct writes and setIsCollect
	 * change one shared value.
	 */
	public String getIsCollect() { // 是否收藏
		return this.isCollect;
	}

	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}
}
