/*
 * Groups the three parts of a profile response (member, mamainfo and babyinfo) with a status code
 * and a message.
 */
package com.valbenex.superbaby.mobile.entity;

public class MyInfo {

	public MyInfoLevel1 member;
	public MyInfoLevel2 mamainfo;
	public MyInfoLevel3 babyinfo;
	public int code;
	public String message;
	
}
