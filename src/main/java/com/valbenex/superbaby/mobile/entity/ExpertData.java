/*
 * One page of ExpertInfo entries, with the paging counters kept as strings.
 */
package com.valbenex.superbaby.mobile.entity;

import java.util.List;

public class ExpertData {
	
	public String pageNo;
	public String pageSize;
	public String totalCount;
	
	public List<ExpertInfo> datas;

}
