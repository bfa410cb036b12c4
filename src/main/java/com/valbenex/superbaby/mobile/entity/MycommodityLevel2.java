/*
 * One page of MycommodityLevel3 entries; the paging counts are strings.
 */
package com.valbenex.superbaby.mobile.entity;

import java.util.List;

public class MycommodityLevel2 {

	public String pageNo;
	public String pageSize;
	public String totalCount;
	public List<MycommodityLevel3> datas;
	
}
