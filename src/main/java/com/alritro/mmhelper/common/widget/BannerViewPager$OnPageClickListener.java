package com.alritro.mmhelper.common.widget;

/**
 * 广告页点击监听
 */
public interface BannerViewPager$OnPageClickListener {
    /**
     * Receives the position of the clicked banner page.
     */
    void onClick(int position);
}
