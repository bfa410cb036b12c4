/*
 * One page of WeatherRemindLevel3 reminders, with page number, size and total count as strings.
 */
package com.valbenex.superbaby.mobile.entity;

import java.util.ArrayList;

public class WeatherRemindLevel2 {
	public ArrayList<WeatherRemindLevel3> datas;
	public String pageNo;
	public String pageSize;
	public String totalCount;
}
