// Stand-in for the NetEase IM SDK: login and logout of the one account of this process.
package com.netease.nimlib.sdk.auth;

import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;

public class AuthService {
    private volatile String account;

    /** Any non-empty account and token succeed; the account becomes the current one. 302 otherwise. */
    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        if (info == null || TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
            return new AbortableFuture<LoginInfo>(null, 302);
        }
        setStatus(StatusCode.LOGINING);
        account = info.getAccount();
        setStatus(StatusCode.LOGINED);
        AuthServiceObserver observers = NIMClient.getService(AuthServiceObserver.class);
        observers.sync.tell(LoginSyncStatus.BEGIN_SYNC);
        observers.sync.tell(LoginSyncStatus.SYNC_COMPLETED);
        return new AbortableFuture<LoginInfo>(info, 200);
    }

    public void logout() {
        account = null;
        setStatus(StatusCode.UNLOGIN);
    }

    /** Stand-in internal: the signed-in account, null when signed out. */
    public String getAccount() {
        return account;
    }

    /** Stand-in internal: a new online status, told to the observers; a kick signs the account out. */
    public void setStatus(StatusCode code) {
        if (code == StatusCode.KICKOUT || code == StatusCode.KICK_BY_OTHER_CLIENT) {
            account = null;
        }
        NIMClient.getService(AuthServiceObserver.class).online.tell(code);
    }
}
