// Stand-in for the NetEase IM UI kit: taps on the sender of a message in a chat.
package com.netease.nim.uikit.session;

import android.content.Context;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface SessionEventListener {
    void onAvatarClicked(Context context, IMMessage message);

    void onAvatarLongClicked(Context context, IMMessage message);
}
