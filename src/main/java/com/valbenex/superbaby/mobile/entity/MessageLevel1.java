/*
 * Outer response wrapping one MessageLevel2 page; code is an int here, not a String like the
 * paging fields.
 */
package com.valbenex.superbaby.mobile.entity;

public class MessageLevel1 {
	
	public String message;//返回消息信息
	public int code;//响应编号: 0:正确，-1：错误，-2:异常
	public MessageLevel2 data;//返回结果：
	                                                                                                                                       
}
