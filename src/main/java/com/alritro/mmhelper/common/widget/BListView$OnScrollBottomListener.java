package com.alritro.mmhelper.common.widget;

/**
 * 滚动到底部接口
 */
public interface BListView$OnScrollBottomListener {
    /**
     * Called when the list reaches its bottom, where more data can be loaded.
     */
    void onScrollBottom();
}
