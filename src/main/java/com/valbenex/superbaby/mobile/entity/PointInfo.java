/*
 * Holds one entry of the PointData addpoints list, with every value as a string.
 */
package com.valbenex.superbaby.mobile.entity;

public class PointInfo {

	public String utype; // 类型
	public String point; // 积分
	public String name;
	
}
