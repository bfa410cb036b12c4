/*
 * Status code, message and one IntegralLevel2 summary object.
 */
package com.valbenex.superbaby.mobile.entity;

public class IntegralLevel1 {
	public int code;
	public String message;
	public IntegralLevel2 data;
}
