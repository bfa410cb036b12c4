/*
 * Shows a short toast through the application context, so no activity is needed to call it.
 */
package com.alritro.mmhelper.common.util;

import android.widget.Toast;

import com.alritro.mmhelper.base.BaseApplication;

public class ToastUtil {

    public static void toastMessage(String message) {
        Toast.makeText(BaseApplication.globalContext, message, Toast.LENGTH_SHORT).show();
    }
}
