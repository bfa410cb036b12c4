package com.valbenex.superbaby.mobile.entity;

import org.json.JSONObject;

/**
 * One forum topic of a ForumListData page, read from its JSON row.
 */
public class Forum_Datas {
	private final String id;

	public Forum_Datas(JSONObject row) {
		id = row.optString("id");
	}

	public String getId() {
		return id;
	}
}
