// Stand-in for the NetEase IM UI kit: asks the app's location provider for a place and sends it.
package com.netease.nim.uikit.session.actions;

import com.netease.nim.uikit.LocationProvider;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.msg.MessageBuilder;

public class LocationAction extends BaseAction {
    public LocationAction() {
        super(0, 0);
    }

    @Override
    public void onClick() {
        LocationProvider provider = NimUIKit.getLocationProvider();
        if (provider != null) {
            provider.requestLocation(getActivity(), new LocationProvider.Callback() {
                @Override
                public void onSuccess(double longitude, double latitude, String address) {
                    sendMessage(MessageBuilder.createLocationMessage(getAccount(), getSessionType(), latitude, longitude, address));
                }
            });
        }
    }
}
