/*
 * Status code, message and one KnowListLevel2 page.
 */
package com.valbenex.superbaby.mobile.entity;

public class KnowListLevel1 {
	public int code;
	public String message;
	public KnowListLevel2 data;
}
