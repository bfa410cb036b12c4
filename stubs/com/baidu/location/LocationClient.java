// Stand-in for the Baidu location SDK: the device's location comes from system properties standin.location.* (lat, lng, province, city, district).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    /** Starts and delivers one location to the listeners on the main thread. */
    public void start() {
        started = true;
        // Each start here gives one fix; unlike the SDK, no further fixes follow at the scan span,
        // which this stub ignores.
        requestLocation();
    }

    public void stop() {
        started = false;
    }

    /** 0: a location is on its way; 1: not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        final BDLocation location = new BDLocation();
        // The position comes from system properties with fixed defaults, not from the device or a
        // service, and the type is always network.
        location.latitude = Double.parseDouble(System.getProperty("standin.location.lat", "29.538824"));
        location.longitude = Double.parseDouble(System.getProperty("standin.location.lng", "106.516262"));
        location.locType = BDLocation.TypeNetWorkLocation;
        if (option.needAddress) {
            location.province = System.getProperty("standin.location.province", "重庆市");
            location.city = System.getProperty("standin.location.city", "重庆市");
            location.district = System.getProperty("standin.location.district", "渝中区");
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    for (BDLocationListener listener : listeners) {
                        listener.onReceiveLocation(location);
                    }
                }
            }
        });
        return 0;
    }
}
