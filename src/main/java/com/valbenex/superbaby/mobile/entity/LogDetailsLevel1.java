/*
 * Status code, message and one LogDetailsLevel2 detail object.
 */
package com.valbenex.superbaby.mobile.entity;

public class LogDetailsLevel1 {
	public String message;
	public int code;
	public LogDetailsLevel2 data;
}
