/*
 * Status code, message and one CircleData page of circle entries.
 */
package com.valbenex.superbaby.mobile.entity;

public class CircleResult {
	public int code;
	public String message;
	public CircleData data;

}
