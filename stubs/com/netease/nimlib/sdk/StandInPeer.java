// Stand-in for the NetEase IM SDK: the other side of the in-process IM service (other accounts, the server), for runs and tests.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;

public final class StandInPeer {
    /** A text message from fromAccount to the signed-in account: stored unread, observers told. */
    public static IMMessage receive(String fromAccount, String text) {
        return receive(fromAccount, text, null);
    }

    /** The same with a remote extension (e.g. a notice's or a command's data). */
    public static IMMessage receive(String fromAccount, String text, Map<String, Object> remoteExtension) {
        IMMessage message = new IMMessage(fromAccount, SessionTypeEnum.P2P, fromAccount, MsgTypeEnum.text, text, null, System.currentTimeMillis());
        message.setRemoteExtension(remoteExtension);
        NIMClient.getService(MsgService.class).receive(message);
        return message;
    }

    /** account has read the signed-in account's messages: receipt observers told. */
    public static void read(String account) {
        NIMClient.getService(MsgService.class).receiveReceipt(account);
    }

    /** A new online status (e.g. KICKOUT, which signs the account out), told to observeOnlineStatus. */
    public static void setOnlineStatus(StatusCode code) {
        NIMClient.getService(AuthService.class).setStatus(code);
    }

    /** A text message from fromAccount in a chat room the app entered. */
    public static ChatRoomMessage receiveInRoom(String roomId, String fromAccount, String text, Map<String, Object> remoteExtension) {
        ChatRoomMessage message = new ChatRoomMessage(roomId, fromAccount, text, System.currentTimeMillis());
        message.setRemoteExtension(remoteExtension);
        NIMClient.getService(ChatRoomService.class).receive(message);
        return message;
    }
}
