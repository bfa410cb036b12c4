/*
 * One page of ActivityData items, with the paging counters kept as strings.
 */
package com.valbenex.superbaby.mobile.entity;

import java.util.List;

public class ActivityDatas {
	public List<ActivityData> datas;
	public String pageNo;
	public String pageSize;
	public String totalCount;
}
