/*
 * Holds a status code, a message and one PointData payload.
 */
package com.valbenex.superbaby.mobile.entity;

public class PointResult {

	public int code;
	public PointData data;
	public String message;
	
}
