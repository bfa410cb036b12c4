/*
 * Cancels the app's posted notification with the given id through the notification manager.
 */
package com.alritro.mmhelper.common.util;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationUtil {

    public static void clearNotification(Context context, int id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }
}
