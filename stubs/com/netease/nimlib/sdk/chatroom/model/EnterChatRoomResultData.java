// Stand-in for the NetEase IM SDK: the room entered.
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;

public class EnterChatRoomResultData implements Serializable {
    private final String roomId;

    public EnterChatRoomResultData(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }
}
