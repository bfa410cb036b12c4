package com.valbenex.superbaby.mobile.entity;

import java.util.List;

/**
 * Reply of the shop list actions: code, message and a page of ShopInfo.
 */
public class ShopResult {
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
		private List<ShopInfo> datas;

		public List<ShopInfo> getDatas() {
			return datas;
		}
	}
}
