// Stand-in for the NetEase IM SDK: chat rooms of this process: enter, exit, send, and messages of others.
package com.netease.nimlib.sdk.chatroom;

import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChatRoomService {
    private final Set<String> rooms = Collections.synchronizedSet(new HashSet<String>());

    /** Any non-empty room id can be entered; 404 otherwise. */
    public AbortableFuture<EnterChatRoomResultData> enterChatRoom(EnterChatRoomData data) {
        if (data == null || TextUtils.isEmpty(data.getRoomId())) {
            return new AbortableFuture<EnterChatRoomResultData>(null, 404);
        }
        rooms.add(data.getRoomId());
        return new AbortableFuture<EnterChatRoomResultData>(new EnterChatRoomResultData(data.getRoomId()), 200);
    }

    public void exitChatRoom(String roomId) {
        rooms.remove(roomId);
    }

    /** Sent to a room entered; 404 for another room. The sender is not told its own message. */
    public InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
        boolean in = rooms.contains(message.getSessionId());
        message.setStatus(in ? MsgStatusEnum.success : MsgStatusEnum.fail);
        return new InvocationFuture<Void>(null, in ? 200 : 404);
    }

    /** Stand-in peer side: a message from another member; told to the observers if the room was entered. */
    public void receive(ChatRoomMessage message) {
        if (rooms.contains(message.getSessionId())) {
            List<ChatRoomMessage> list = new ArrayList<ChatRoomMessage>();
            list.add(message);
            NIMClient.getService(ChatRoomServiceObserver.class).receive.tell(list);
        }
    }
}
