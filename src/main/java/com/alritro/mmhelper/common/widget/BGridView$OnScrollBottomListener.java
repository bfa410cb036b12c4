package com.alritro.mmhelper.common.widget;

/**
 * 滚动到底部接口
 */
public interface BGridView$OnScrollBottomListener {
    /**
     * Called when the grid reaches its bottom, where more data can be loaded.
     */
    void onScrollBottom();
}
