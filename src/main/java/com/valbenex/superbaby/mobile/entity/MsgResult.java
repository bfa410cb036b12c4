/*
 * Status code, message and an unpaged list of MsgInfo items.
 */
package com.valbenex.superbaby.mobile.entity;

import java.util.List;

//[{"code":"0","message":"","data":[]
public class MsgResult {
	public int code;
	public String message;
	public List<MsgInfo> data;
}
