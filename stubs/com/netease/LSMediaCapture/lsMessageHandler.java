// Stand-in for the NetEase live capture SDK: receives the capture's state messages (type codes, optional object).
package com.netease.LSMediaCapture;

public interface lsMessageHandler {
    void handleMessage(int type, Object obj);
}
