package com.netease.nim.mmhelper.provider;

import android.content.Context;
import android.widget.Toast;

import com.alritro.mmhelper.base.BaseApplication;
import com.netease.nim.uikit.LocationProvider;

/** A location message sends the app's last location fix; a received one shows its address. */
public class NimDemoLocationProvider implements LocationProvider {

    @Override
    public void requestLocation(Context context, Callback callback) {
        callback.onSuccess(BaseApplication.longitude, BaseApplication.latitude, BaseApplication.areaInfo);
    }

    @Override
    public void openMap(Context context, double longitude, double latitude, String address) {
        Toast.makeText(context, address, Toast.LENGTH_LONG).show();
    }
}
