/*
 * Walks a list of session messages, or of chat-room messages, and for each one sent from the
 * "fbm_msg" account, reads its text content and remote-extension map.
 */
package com.alritro.mmhelper.chat;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;
import java.util.Map;

public class MsgUtils {
	
	public static void parseIMMessages(List<IMMessage> imMessages) {
		for (IMMessage imMsg : imMessages) {
			if ("fbm_msg".equals(imMsg.getFromAccount())) {
				String type = imMsg.getContent();
				Map<String, Object> remoteExtension = imMsg.getRemoteExtension();
			}
		}
	}
	
	public static void parseChatroomMessages(List<ChatRoomMessage> chatMessages) {
		for (ChatRoomMessage imMsg : chatMessages) {
			if ("fbm_msg".equals(imMsg.getFromAccount())) {
				String type = imMsg.getContent();
				Map<String, Object> remoteExtension = imMsg.getRemoteExtension();
			}
		}
	}
}
