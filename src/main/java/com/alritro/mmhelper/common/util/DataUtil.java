package com.alritro.mmhelper.common.util;

/** Counts shown on the user pages: 10000 and more in units of 万 (1w) with one decimal. */
public class DataUtil {

    public static String numberUnitBy1w(int number) {
        if (number < 10000) {
            return String.valueOf(number);
        }
        return String.format(java.util.Locale.US, "%.1f万", number / 10000f);
    }

    public static String numberUnitBy1w(String number) {
        try {
            return numberUnitBy1w((int) Double.parseDouble(number));
        } catch (Exception e) {
            return number == null ? "0" : number;
        }
    }
}
