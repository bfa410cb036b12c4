package com.alritro.mmhelper.live.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tracks connectivity for AnchorActivity. It keeps the networkAvailable flag current and shows the
 * reconnect dialog when the connection drops during streaming.
 */
public class AnchorActivity$NetStateChangeReceiver extends BroadcastReceiver {

    final AnchorActivity activity;
    ConnectivityManager connectivityManager = null;

    public AnchorActivity$NetStateChangeReceiver(AnchorActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // 连接状态变化的广播
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            activity.logI("NetStateChangeReceiver: 网络状态已经改变");
            if (connectivityManager == null) {
                connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            }
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // Counts as online only when a network is both connected and available. Null info
            // means there is no network.
            if (info != null && info.isConnected() && info.isAvailable()) {
                if (activity.networkAvailable) {
                    // 之前已经有网络连接，此次为网络切换。
                    if (activity.m_liveStreamingOn && activity.mLSMediaCapture != null && activity.mainHandler != null) {
                        activity.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                }
                // Set after the check above, so that check still sees the previous state.
                activity.networkAvailable = true;
                String connType = info.getTypeName();
                activity.logI("NetStateChangeReceiver: 当前网络名称：" + connType);
            } else {
                activity.networkAvailable = false;
                activity.logI("NetStateChangeReceiver: 没有可用网络");
                if (activity.m_liveStreamingOn && activity.mLSMediaCapture != null) {
                    activity.showReconnectDialog();
                }
            }
        }
    }

    public void register() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        activity.registerReceiver(this, mFilter);
    }

    public void unRegister() {
        // unregisterReceiver throws IllegalArgumentException if the receiver is not registered, so
        // callers null their reference after one call.
        activity.unregisterReceiver(this);
    }
}
