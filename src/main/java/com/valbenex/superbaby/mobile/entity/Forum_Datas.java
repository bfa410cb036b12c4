package com.valbenex.superbaby.mobile.entity;

import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;

import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * One forum topic of a ForumListData page: a post, read from its JSON row.
 */
public class Forum_Datas extends SecondPostInfo {

	public Forum_Datas(JSONObject row) {
		// Gson fills the post's fields of this object from the row.
		final Forum_Datas topic = this;
		new GsonBuilder().registerTypeAdapter(Forum_Datas.class, new InstanceCreator<Forum_Datas>() {
			@Override
			public Forum_Datas createInstance(Type type) {
				return topic;
			}
		}).create().fromJson(row.toString(), Forum_Datas.class);
	}
}
