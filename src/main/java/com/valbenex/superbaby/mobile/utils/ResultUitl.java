package com.valbenex.superbaby.mobile.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads the reply envelope {code, message, data}: data as a map or as a list of maps.
 */
public class ResultUitl {

	public static boolean isSuccess(String result) {
		try {
			return new JSONObject(result).optInt("code") == 200;
		} catch (JSONException e) {
			return false;
		}
	}

	/**
	 * The fields of the "data" object as text; empty when there is none.
	 */
	public static Map<String, String> getContent(String result) {
		try {
			return toMap(new JSONObject(result).optJSONObject("data"));
		} catch (JSONException e) {
			return new HashMap<String, String>();
		}
	}

	/**
	 * The rows of "data.datas" (or of "data" when it is an array); empty when there are none.
	 */
	public static List<Map> getLists(String result) {
		List<Map> list = new ArrayList<Map>();
		try {
			JSONObject jb = new JSONObject(result);
			JSONArray rows = jb.optJSONArray("data");
			if (rows == null && jb.optJSONObject("data") != null) {
				rows = jb.optJSONObject("data").optJSONArray("datas");
			}
			for (int i = 0; rows != null && i < rows.length(); i++) {
				list.add(toMap(rows.optJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	private static Map<String, String> toMap(JSONObject jb) {
		Map<String, String> map = new HashMap<String, String>();
		if (jb != null) {
			for (Iterator<String> it = jb.keys(); it.hasNext();) {
				String key = it.next();
				map.put(key, jb.optString(key));
			}
		}
		return map;
	}
}
