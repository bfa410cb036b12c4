/*
 * Reads and writes one private preferences file through the application-wide context. The runtime
 * class of the value or default picks the typed put or get.
 */
package com.alritro.mmhelper.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alritro.mmhelper.base.BaseApplication;

/**
 * The app's settings in one SharedPreferences file. getParams returns the stored value with the
 * type of the default (String, Boolean, Integer, Long or Float), or the default when none is stored.
 */
public class SPUtils {
    private static final String FILE_NAME = "mmhelper_config";

    /**
     * The file is looked up on every call. Android keeps one instance for each name, so all calls
     * share the same data.
     */
    private static SharedPreferences sp() {
        return BaseApplication.globalContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void setParams(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other value is stored as its toString text, so a Double 1.5 becomes "1.5". A
            // null value stores a null string, which clears the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // commit writes synchronously on the calling thread before it returns.
        editor.commit();
    }

    public static Object getParams(String key, Object defaultValue) {
        SharedPreferences sp = sp();
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // Any other default, null included, is cast to String, so a Double default throws
        // ClassCastException. The default must also match the stored type: reading a key saved as
        // an Integer with a String default throws as well.
        return sp.getString(key, (String) defaultValue);
    }
}
