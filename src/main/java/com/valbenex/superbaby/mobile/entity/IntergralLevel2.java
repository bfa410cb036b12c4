/*
 * Page of IntergralLevel3 records, with the paging counters kept as strings.
 */
package com.valbenex.superbaby.mobile.entity;

import java.util.List;

public class IntergralLevel2 {
	public String totalCount;
	public String pageNo;
	public String pageSize;
	public List<IntergralLevel3> datas;
}
