/*
 * Status code, message and one ExpertonlineDataLevel2 page.
 */
package com.valbenex.superbaby.mobile.entity;

public class ExpertonlineDataLevel1 {
	public int code;
	public String message;
	public ExpertonlineDataLevel2 data;

}
