/*
 * Groups entries by date, with a dateCount string and a datelogs list of LogLevel4.
 */
package com.valbenex.superbaby.mobile.entity;

import java.util.ArrayList;

public class LogLevel3 {
	public String date;
	public String dateCount;
	public ArrayList<LogLevel4> datelogs;
}
