/*
 * Page of LogLevel3 date groups, with the paging counters kept as strings.
 */
package com.valbenex.superbaby.mobile.entity;

import java.util.ArrayList;

public class LogLevel2 {
	public String totalCount;
	public String pageNo;
	public String pageSize;
	public ArrayList<LogLevel3> datas;
}
