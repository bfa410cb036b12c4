/*
 * Flat record of one listed service entry: address, contacts, main picture, distance, collection
 * state and paging values, all held as public strings.
 */
package com.valbenex.superbaby.mobile.entity;

public class ServiceDatasContent {
	public String acct;
	public String addr;
	public String areaName;
	public String collectionId;
	public String createTime;
	public String distance;
	public String fromChannel;
	public String isCollect;
	public String linkor;
	public String linktel;
	public String mainPic;
	public String name;
	public String oId;
	public String otype;
	public String pageNo;
	public String pageSize;
}
