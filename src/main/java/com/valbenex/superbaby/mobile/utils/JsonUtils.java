package com.valbenex.superbaby.mobile.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Parses a server reply into an entity class (public fields named as the JSON keys).
 */
public class JsonUtils {

	private static final Gson GSON = new Gson();

	/**
	 * Returns null when the text is not JSON of that shape.
	 */
	public static <T> T parseObjectJSON(String json, Class<T> cls) {
		try {
			return GSON.fromJson(json, cls);
		} catch (JsonParseException e) {
			e.printStackTrace();
			return null;
		}
	}
}
