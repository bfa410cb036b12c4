// Stand-in for the NetEase IM UI kit: what the chat screen does for its input panel and message list.
package com.netease.nim.uikit.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface ModuleProxy {
    boolean sendMessage(IMMessage msg);

    void onInputPanelExpand();

    void shouldCollapseInputPanel();

    boolean isLongClickEnabled();
}
