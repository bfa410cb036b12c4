/*
 * One page of OrderLevel3 entries; the paging counts are held as strings.
 */
package com.valbenex.superbaby.mobile.entity;

import java.util.List;

public class OrderLevel2 {
	public String pageNo;
	public String pageSize;
	public String totalCount;
	public List<OrderLevel3> datas;
}
