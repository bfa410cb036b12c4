/*
 * Flat record of one activity's details; btime, etime, state and type are all Strings, so callers
 * parse or compare them as text.
 */
package com.valbenex.superbaby.mobile.entity;

//活动详情
public class ActivityEntity {
	public String etime;
	public String actId;
	public String state;
	public String name;
	public String mainPic;
	public String creator;
	public String fromChannel;
	public String btime;
	public String descp;
	public String creatTime;
	public String type;
	public String mainPicView;
	public String vurl;
	public String shopId;
}
