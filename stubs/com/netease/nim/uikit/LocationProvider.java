// Stand-in for the NetEase IM UI kit: the app finds the place to send and shows a received one.
package com.netease.nim.uikit;

import android.content.Context;

public interface LocationProvider {
    void requestLocation(Context context, Callback callback);

    void openMap(Context context, double longitude, double latitude, String address);

    interface Callback {
        void onSuccess(double longitude, double latitude, String address);
    }
}
