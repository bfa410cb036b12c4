// Stand-in for the NetEase IM SDK: observers of messages from others in the rooms entered.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StandInObservers;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.List;

public class ChatRoomServiceObserver {
    final StandInObservers<List<ChatRoomMessage>> receive = new StandInObservers<List<ChatRoomMessage>>();

    public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
        receive.observe(observer, register);
    }
}
