/*
 * Page of ExpertonlineDataLevel3 date groups, with the paging counters held as strings.
 */
package com.valbenex.superbaby.mobile.entity;

import java.util.ArrayList;

public class ExpertonlineDataLevel2 {
	public String totalCount;
	public String pageNo;
	public String pageSize;
	public ArrayList<ExpertonlineDataLevel3> datas;

}
