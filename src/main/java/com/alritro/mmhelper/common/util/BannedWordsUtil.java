/*
 * Replaces each listed word in a message with asterisks, one word after another in list order; a
 * null message comes back null.
 */
package com.alritro.mmhelper.common.util;

/** Masks banned words in chat text with one '*' per character. */
public class BannedWordsUtil {
    private static final String[] WORDS = {"法轮", "赌博", "色情", "毒品", "代开发票"};

    public static String processMessage(String message) {
        if (message == null) {
            return null;
        }
        for (String word : WORDS) {
            StringBuilder mask = new StringBuilder();
            for (int i = 0; i < word.length(); i++) {
                mask.append('*');
            }
            // Every occurrence is replaced by a mask of the same length, so a two-character word
            // becomes "**" and the message keeps its length.
            message = message.replace(word, mask.toString());
        }
        return message;
    }
}
