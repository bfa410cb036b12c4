/*
 * One page of SearchLevel3 results; the paging counts are strings.
 */
package com.valbenex.superbaby.mobile.entity;

import java.util.List;

public class SearchLevel2 {

	public String pageNo;
	public String pageSize;
	public String totalCount;
	public List<SearchLevel3> datas;

}
