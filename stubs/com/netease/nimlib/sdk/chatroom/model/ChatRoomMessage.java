// Stand-in for the NetEase IM SDK: a message of a chat room (its session id is the room id).
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class ChatRoomMessage extends IMMessage {
    public ChatRoomMessage(String roomId, String fromAccount, String text, long time) {
        super(roomId, SessionTypeEnum.ChatRoom, fromAccount, MsgTypeEnum.text, text, null, time);
    }
}
