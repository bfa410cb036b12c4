/*
 * Page of KnowListLevel3 items, with the paging counters kept as strings.
 */
package com.valbenex.superbaby.mobile.entity;

import java.util.ArrayList;

public class KnowListLevel2 {
	public String totalCount;
	public String pageNo;
	public String pageSize;
	public ArrayList<KnowListLevel3> datas;
}
