// Stand-in for the NetEase IM SDK: kind of message.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    text, image, video, location, custom
}
