/*
 * Wraps one ActivityDatas page with an int status code and a message.
 */
package com.valbenex.superbaby.mobile.entity;

public class ActivityResult {
	public int code;
	public String message;

	public ActivityDatas data;
}
