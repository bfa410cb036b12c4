/*
 * Reports whether the device has an active network that is connected. It reads this through the
 * application-wide context, so callers need no context of their own.
 */
package com.alritro.mmhelper.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alritro.mmhelper.base.BaseApplication;

public class NetUtil {

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) BaseApplication.globalContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
