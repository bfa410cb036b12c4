// Stand-in for the NetEase IM SDK: observers of the online status and the login sync.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StandInObservers;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;

public class AuthServiceObserver {
    final StandInObservers<StatusCode> online = new StandInObservers<StatusCode>();
    final StandInObservers<LoginSyncStatus> sync = new StandInObservers<LoginSyncStatus>();

    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        online.observe(observer, register);
    }

    public void observeLoginSyncDataStatus(Observer<LoginSyncStatus> observer, boolean register) {
        sync.observe(observer, register);
    }
}
