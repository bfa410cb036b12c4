package com.valbenex.superbaby.mobile.entity;

public class Shop {
	public String shopId; //商店编号
	public String name; //商店名称
	public String areaName; //地区名称
	public String distance; //距离
	public String fromChannel; //频道编号
	public String isCollect; //是否收藏
	public String pageNo;
	public String pageSize;
}
