/*
 * Holds the mamainfo part of MyInfo; every value is a string, including age and bweek.
 */
package com.valbenex.superbaby.mobile.entity;

public class MyInfoLevel2 {

	public String userid;
	public String mname;
	public String haveBaby;
	public String bweek;
	public String age;
	public String fromChannel;
	public String pageNo;
	public String pageSize;
	
}
