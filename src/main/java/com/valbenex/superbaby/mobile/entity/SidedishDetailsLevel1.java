/*
 * Top wrapper for a side-dish detail response: a code and a message around one
 * SidedishDetailsLevel2 payload.
 */
package com.valbenex.superbaby.mobile.entity;

public class SidedishDetailsLevel1 {
	public int code;
	public SidedishDetailsLevel2 data;
	public String message;
}
