package com.alritro.mmhelper.common.util;

import com.google.gson.Gson;

public class JsonUtil {

    /** Parses JSON text (or, for an object already parsed, its JSON form) into the class; null on bad input. */
    public static <T> T toAssignObject(Object json, Class<T> type) {
        if (json == null) {
            return null;
        }
        Gson gson = new Gson();
        try {
            return gson.fromJson(json instanceof String ? (String) json : gson.toJson(json), type);
        } catch (Exception e) {
            return null;
        }
    }
}
