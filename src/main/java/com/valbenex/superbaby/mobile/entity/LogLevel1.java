/*
 * Status code, message and one LogLevel2 page.
 */
package com.valbenex.superbaby.mobile.entity;

public class LogLevel1 {
	public String message;
	public int code;
	public LogLevel2 data;
}
