package com.alritro.mmhelper.common.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/** The request {@code sign}: lower-case hex MD5 of the text followed by the key; and a file's MD5. */
public class MD5Util {

    public static String sign(String text, String key, String charset) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest((text + key).getBytes(charset));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /** Lower-case hex MD5 of the file at path, or "" when it can't be read. */
    public static String md5sum(String path) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(path);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    md5.update(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md5.digest()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
