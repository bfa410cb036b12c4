// Stand-in for the NetEase IM SDK: entry point; the IM service is kept in this process.
package com.netease.nimlib.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.HashMap;
import java.util.Map;

public final class NIMClient {
    private static final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();
    private static Handler main;

    /** A start of the app: the service of an earlier start (its observers, rooms, login) is gone. */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        synchronized (NIMClient.class) {
            services.clear();
        }
        if (info != null) {
            getService(AuthService.class).login(info);
        }
    }

    public static synchronized <T> T getService(Class<T> type) {
        Object service = services.get(type);
        if (service == null) {
            try {
                service = type.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("no service " + type.getName(), e);
            }
            services.put(type, service);
        }
        return type.cast(service);
    }

    /** Stand-in internal: runs r on the main thread, where the SDK calls the app back. */
    public static void post(Runnable r) {
        synchronized (NIMClient.class) {
            if (main == null) {
                main = new Handler(Looper.getMainLooper());
            }
        }
        main.post(r);
    }
}
