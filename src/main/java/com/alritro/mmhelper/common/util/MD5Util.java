package com.alritro.mmhelper.common.util;

import java.security.MessageDigest;

/** The request {@code sign}: lower-case hex MD5 of the text followed by the key. */
public class MD5Util {

    public static String sign(String text, String key, String charset) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest((text + key).getBytes(charset));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
