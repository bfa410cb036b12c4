/*
 * Screen width and dp-to-pixel conversion, taken from the display metrics of the given context.
 */
package com.alritro.mmhelper.common.util;

import android.content.Context;

public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel: 7 dp at density 1.5 is 10.5, which gives 11.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
