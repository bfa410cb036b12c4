/*
 * Status code, message and one Service_Detail_Datas_Info detail object.
 */
package com.valbenex.superbaby.mobile.entity;

public class FindService_Detail_Code {
	public int code;
	public String message;
	public Service_Detail_Datas_Info data;
}
