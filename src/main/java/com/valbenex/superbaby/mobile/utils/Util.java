/*
 * Holds package-private flags, each true on exactly one Android SDK level.
 */
package com.valbenex.superbaby.mobile.utils;

import android.os.Build;

public class Util {

    static final boolean IS_JBMR2 = (Build.VERSION.SDK_INT == 13);
    static final boolean IS_ISC = (Build.VERSION.SDK_INT == 14);
    static final boolean IS_GINGERBREAD_MR1 = (Build.VERSION.SDK_INT == 10);
}
