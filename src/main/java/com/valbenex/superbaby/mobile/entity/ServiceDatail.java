/*
 * Holds a status code, a message and one Service_Detail_Data payload.
 */
package com.valbenex.superbaby.mobile.entity;

public class ServiceDatail {

	public Service_Detail_Data data;
	public int code;
	public String message;
	
}
