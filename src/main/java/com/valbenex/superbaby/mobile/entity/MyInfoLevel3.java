/*
 * Holds the babyinfo part of MyInfo; birthday and sex are kept as raw strings.
 */
package com.valbenex.superbaby.mobile.entity;

public class MyInfoLevel3 {

	public String id;
	public String userid;
	public String name;
	public String birthday;
	public String sex;
	public String fromChannel;
	public String pageNo;
	public String pageSize;
	
}
