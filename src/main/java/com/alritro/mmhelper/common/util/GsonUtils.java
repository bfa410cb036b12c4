/*
 * Turns a map of strings into a JSON object text, using a new Gson.
 */
package com.alritro.mmhelper.common.util;

import com.google.gson.Gson;

import java.util.Map;

public class GsonUtils {

    public static String mapToJson(Map<String, String> map) {
        return new Gson().toJson(map);
    }
}
