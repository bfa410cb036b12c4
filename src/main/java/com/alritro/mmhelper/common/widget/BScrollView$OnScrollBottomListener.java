package com.alritro.mmhelper.common.widget;

/**
 * 滚动到底部接口
 * <ul>
 * <li>onScrollBottom(void):滚动到底部</li>
 * </ul>
 */
public interface BScrollView$OnScrollBottomListener {
    /**
     * Called each time a scroll change leaves the view at its bottom.
     */
    void onScrollBottom();
}
