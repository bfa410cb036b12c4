/*
 * Holds the three point totals as strings beside the addpoints list of PointInfo entries. Nothing
 * in this class computes one total from the others or from addpoints.
 */
package com.valbenex.superbaby.mobile.entity;

import java.util.List;

public class PointData {

	public String id;
	public String userid;
	public String fromChannel;
	public String pageNo;
	public String pageSize;
	public String point; // 积分原总数
	public String surplusint; //剩余积分
	public String useint; // 被使用掉的积分
	public List<PointInfo> addpoints;
	
}
