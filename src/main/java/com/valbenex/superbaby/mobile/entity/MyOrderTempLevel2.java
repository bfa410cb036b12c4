/*
 * One page of MyOrderTempLevel3 entries, with the paging counts stored as strings.
 */
package com.valbenex.superbaby.mobile.entity;

import java.util.List;

public class MyOrderTempLevel2 {

	public String pageNo;
	public String pageSize;
	public String totalCount;
	public List<MyOrderTempLevel3> datas;
	
}
