/*
 * Status code, message and one IntergralLevel2 page; these classes are separate from the
 * IntegralLevel classes.
 */
package com.valbenex.superbaby.mobile.entity;

public class IntergralLevel1 {
	public String message;
	public int code;
	public IntergralLevel2 data;
}
