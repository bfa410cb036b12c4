// Stand-in for the NetEase IM SDK: online status of the client.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN, LOGINING, LOGINED, NET_BROKEN, KICKOUT, KICK_BY_OTHER_CLIENT
}
