/*
 * Detailed record of one service entry: the listed fields plus city and county ids, check fields,
 * a description, coordinates and an Orgimgs image list.
 */
package com.valbenex.superbaby.mobile.entity;

import java.util.ArrayList;

public class Service_Detail_Datas_Info {
	public String addr;
	public String areaName;
	public String checkRemark;
	public String checkTime;
	public String checkor;
	public String cityId;
	public String countyId;
	public String createTime;
	public String descp;
	public String distance;
	public String fromChannel;
	public String isCollect;
	/**
	 * Latitude and longitude arrive as strings, so a caller must parse them before any numeric use
	 * such as distance math.
	 */
	public String lat;
	public String linkor;
	public String linktel;
	public String lng;
	public String mainPic;
	public String name;
	public String oId;
	public ArrayList<Orgimgs> orgimgs;
	public String otype;
	public String pageNo;
	public String pageSize;
}
