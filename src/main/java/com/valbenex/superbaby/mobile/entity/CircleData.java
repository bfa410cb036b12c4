/*
 * One page of CircleInfo entries, with the paging counters held as strings.
 */
package com.valbenex.superbaby.mobile.entity;

import java.util.List;

public class CircleData {
	
	// 分页信息
	public String pageNo;
	public String pageSize;
	public String totalCount;
	
	public List<CircleInfo> datas;
}
