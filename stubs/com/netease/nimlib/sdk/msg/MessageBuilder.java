// Stand-in for the NetEase IM SDK: makes messages from the signed-in account.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

public class MessageBuilder {
    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return create(sessionId, sessionType, MsgTypeEnum.text, text, null, System.currentTimeMillis());
    }

    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File file, String displayName) {
        return create(sessionId, sessionType, MsgTypeEnum.image, "[图片]", new FileAttachment(file.getPath(), displayName), System.currentTimeMillis());
    }

    /**
     * This stub ignores duration, width and height and keeps only the file path and display name
     * in a plain file attachment, unlike the NetEase IM SDK, which stores them in a video
     * attachment.
     */
    public static IMMessage createVideoMessage(String sessionId, SessionTypeEnum sessionType, File file, long duration, int width, int height, String displayName) {
        return create(sessionId, sessionType, MsgTypeEnum.video, "[视频]", new FileAttachment(file.getPath(), displayName), System.currentTimeMillis());
    }

    public static IMMessage createLocationMessage(String sessionId, SessionTypeEnum sessionType, double latitude, double longitude, String address) {
        return create(sessionId, sessionType, MsgTypeEnum.location, "[位置] " + address, new LocationAttachment(latitude, longitude, address), System.currentTimeMillis());
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, String content, MsgAttachment attachment) {
        return create(sessionId, sessionType, MsgTypeEnum.custom, content, attachment, System.currentTimeMillis());
    }

    /** An anchor for history queries: no content, at the given time. */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        return create(sessionId, sessionType, MsgTypeEnum.text, "", null, time);
    }

    private static IMMessage create(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum type, String content, MsgAttachment attachment, long time) {
        return new IMMessage(sessionId, sessionType, NIMClient.getService(AuthService.class).getAccount(), type, content, attachment, time);
    }
}
