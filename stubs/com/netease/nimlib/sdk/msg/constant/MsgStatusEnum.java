// Stand-in for the NetEase IM SDK: state of a message.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgStatusEnum {
    sending, success, fail, unread, read
}
