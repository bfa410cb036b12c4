/*
 * Turns JSON response strings into app data, and accepts a response only when its top-level "code"
 * is 200. getForum_TitleData reads "data" as an array of flat objects and copies known fields into
 * string maps. getForum_ListData reads "data" as a paging object and builds a ForumListData with
 * one Forum_Datas per entry. Parse errors are printed rather than thrown.
 */
package com.valbenex.superbaby.mobile.net;

import com.valbenex.superbaby.mobile.entity.ForumListData;
import com.valbenex.superbaby.mobile.entity.Forum_Datas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Resolver_String {

	/**
	 * Never returns null. The list is empty when the code is not 200 or the JSON cannot be parsed.
	 * Each map holds only the keys its item actually has, with every value read as a string.
	 */
	public static ArrayList<Map<String, String>> getForum_TitleData(
			String array) {
		ArrayList<Map<String, String>> arr = new ArrayList<Map<String, String>>();
		JSONObject jb_array;
		try {
			jb_array = new JSONObject(array);
			int code = jb_array.getInt("code");
			if (code == 200) {
				JSONArray ja_data;
				try {
					// "data" is read as a string and parsed again, so it must be a JSON array or
					// text holding one.
					ja_data = new JSONArray(jb_array.getString("data"));
					for (int i = 0; i < ja_data.length(); i++) {
						Map<String, String> map = new HashMap<String, String>();
						JSONObject ja_item = ja_data.getJSONObject(i);
						if (ja_item.has("id")) {
							map.put("id", ja_item.getString("id"));
						}
						if (ja_item.has("name")) {
							map.put("name", ja_item.getString("name"));
						}
						if (ja_item.has("remark")) {
							map.put("remark", ja_item.getString("remark"));
						}
						if (ja_item.has("tnum")) {
							map.put("tnum", ja_item.getString("tnum"));
						}
						if (ja_item.has("vnum")) {
							map.put("vnum", ja_item.getString("vnum"));
						}
						if (ja_item.has("groupid")) {
							map.put("groupid", ja_item.getString("groupid"));
						}
						if (ja_item.has("jnum")) {
							map.put("jnum", ja_item.getString("jnum"));
						}
						if (ja_item.has("attentionState")) {
							map.put("attentionState", ja_item.getString("attentionState"));
						}
						arr.add(map);
					}
					// If an item fails part way, the inner catch leaves the maps already added in
					// arr, and the final return hands back that partial list.
					return arr;
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arr;

	}

	/**
	 * Returns null for unparseable text or a code other than 200. With code 200 it always returns
	 * an object, even if later parsing fails, with only the fields set before the failure.
	 */
	public static ForumListData getForum_ListData(String array) {
		JSONObject jb_array;
		ForumListData data=null;
		try {
			jb_array = new JSONObject(array);
			int code = jb_array.getInt("code");
			if (code == 200) {
				data=new ForumListData();
				JSONArray ja_data;
				try {
					JSONObject ja_item = new JSONObject(jb_array.getString("data"));				
						// Each paging field is copied only when present, so missing ones keep
						// ForumListData's defaults.
						if (ja_item.has("pageNo")) {
							data.setPageNo(ja_item.getInt("pageNo"));
						}
						if (ja_item.has("pageSize")) {
							data.setPageSize(ja_item.getInt("pageSize"));
						}
						if (ja_item.has("totalCount")) {
							data.setTotalCount(ja_item.getInt("totalCount"));
						}
						if (ja_item.has("datas")) {
							ArrayList<Forum_Datas> arr = new ArrayList<Forum_Datas>();
							ja_data = new JSONArray(ja_item.getString("datas"));
							for(int i=0;i<ja_data.length();i++)
							{
								// Each raw array element goes straight to the Forum_Datas
								// constructor, which does the field mapping.
								Forum_Datas datas=new Forum_Datas(ja_data.getJSONObject(i));
								arr.add(datas);
								datas=null;
							}
							data.setData(arr);	
							arr=null;
						}					
						
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

}
