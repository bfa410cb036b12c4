package com.alritro.mmhelper.common.util;

public class StringUtil {

    public static boolean isEmpty(String text) {
        // Null, blank, whitespace-only text and the literal text "null" all count as empty.
        return text == null || text.trim().length() == 0 || "null".equals(text);
    }
}
