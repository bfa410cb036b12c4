package com.valbenex.superbaby.mobile.entity;

/**
 * Reply of the reply list actions: code, message and a page (Data) of Reply_QryReply.
 */
public class TitleResult {
	public int code;
	public String message;
	public Data data;

	public String getMessage() {
		return message;
	}
}
