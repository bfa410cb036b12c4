/*
 * Wraps a status code and a message around a list of ServiceData entries.
 */
package com.valbenex.superbaby.mobile.entity;

import java.util.ArrayList;

public class ServiceResult {
	public int code;  //状态码
	public ArrayList<ServiceData> data;
	public String message;
}
