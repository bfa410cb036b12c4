package com.valbenex.superbaby.mobile.entity;

import java.util.List;

/**
 * Reply of the post list actions: code, message and a page of SecondPostInfo.
 */
public class SecondPostResult {
	private int code;
	private String message;
	private Page data;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public Page getData() {
		return data;
	}

	public static class Page {
		private List<SecondPostInfo> datas;

		public List<SecondPostInfo> getDatas() {
			return datas;
		}
	}
}
