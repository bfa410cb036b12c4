/*
 * ScrollView that reports reaching the bottom and turns a linked SwipeRefreshLayout on only at the
 * very top, both decided in onScrollChanged from the new vertical offset t.
 */
package com.alritro.mmhelper.common.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * <p>
 * 优化ScrollView类以支持滚动到底部时加载更多数据
 * </p>
 * 
 */
public class BScrollView extends ScrollView {

	public static final String TAG = BScrollView.class.getSimpleName();

	/**
	 * 滚动到底部监听器，供外部实现
	 */
	private OnScrollBottomListener onScrollBottomListener;
	private SwipeRefreshLayout swipeRefreshLayout;

	public BScrollView(Context context) {
		super(context);
	}

	public BScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Example: height 800 with scroll range 2000 fires once t reaches 1200, since 800 + 1200
		// >= 2000.
		if (onScrollBottomListener != null
            // 可滚动到底部（已滚动距离+屏幕可见高度）的总高度大于等于整个内容的总高度
            && getHeight() + t >= computeVerticalScrollRange()) {
            onScrollBottomListener.onScrollBottom();
        }
		
		// Only an offset of exactly 0 allows the refresh pull, so any scroll down hands the drag
		// to the ScrollView.
		if(swipeRefreshLayout!=null){
			//滚动距离为0，可以进行下拉刷新
			if(t==0){
				swipeRefreshLayout.setEnabled(true);
			}else{//滚动距离大于0，无下拉刷新
				swipeRefreshLayout.setEnabled(false);
			}
		}
	}

	/**
	 * 设置滚动到底部监听
	 * 
	 * @param onScrollBottomListener
	 */
	public void setOnScrollBottomListener(
			OnScrollBottomListener onScrollBottomListener) {
		this.onScrollBottomListener = onScrollBottomListener;
	}

	/**
	 * 为ScrollView设置下拉刷新可见性判断，当滚动距离为0时
	 * 启用下拉刷新
	 * 
	 * @param swipeRefreshLayout
	 */
	public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
		this.swipeRefreshLayout = swipeRefreshLayout;
	}

    /**
     * 滚动到底部接口
     * <ul>
     * <li>onScrollBottom(void):滚动到底部</li>
     * </ul>
     */
    public interface OnScrollBottomListener {
        void onScrollBottom();
    }
}
