/*
 * Summary for one userid; surplusint, useint and point are Strings, and addpoints lists
 * IntegralLevel3 items.
 */
package com.valbenex.superbaby.mobile.entity;

import java.util.List;

public class IntegralLevel2 {
	public String surplusint;
	public String fromChannel;
	public String useint;
	public String id;
	public String pageNo;
	public String pageSize;
	public String point;
	public String userid;
	public List<IntegralLevel3> addpoints;
}
