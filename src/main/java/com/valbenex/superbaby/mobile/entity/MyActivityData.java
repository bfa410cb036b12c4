/*
 * Page of MyActivityInfo entries, with the paging counters kept as strings.
 */
package com.valbenex.superbaby.mobile.entity;

import java.util.List;

public class MyActivityData {
	public String totalCount;
	public String pageNo;
	public String pageSize;
	public List<MyActivityInfo> datas;
}
