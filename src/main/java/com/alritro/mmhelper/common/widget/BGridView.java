/*
 * GridView that keeps its own scroll handler installed and adds two hooks: a callback when the
 * last item comes into view, for loading more, and control of a SwipeRefreshLayout so
 * pull-to-refresh works only at the top. The constructors install GridScrollHandler through the
 * superclass setter. The overridden setOnScrollListener only stores the caller's listener, which
 * the handler forwards each event to, so callers cannot displace the handler.
 */
package com.alritro.mmhelper.common.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * <p>
 * 优化GridView类以支持滚动到底部时加载更多数据
 * </p>
 * 
 */
public class BGridView extends GridView {

    /**
     * 滚动到底部监听器，供外部实现
     */
    OnScrollBottomListener onScrollBottomListener;
    /**
     * 外部设置的滚动监听器
     */
    AbsListView.OnScrollListener scrollListener;
    SwipeRefreshLayout swipeRefreshLayout;
 
    public BGridView(Context context) {
        this(context, null);
    }

    public BGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollListener();
    }

    public BGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScrollListener();
    }
    
    private void initScrollListener() {
        super.setOnScrollListener(new GridScrollHandler(this));
    }
    
    public void setOnScrollBottomListener(OnScrollBottomListener onScrollBottomListener) {
        this.onScrollBottomListener = onScrollBottomListener;
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        // Does not reach the superclass, so the internal handler stays in place; passing null just
        // stops forwarding.
        this.scrollListener = l;
    }

    /**
     * 为GridView设置下拉刷新控件
     * 
     * @param swipeRefreshLayout
     */
    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
    	this.swipeRefreshLayout=swipeRefreshLayout;
    }

	

     

    /**
     * 滚动到底部接口
     */
    public interface OnScrollBottomListener {
        void onScrollBottom();
    }

    /**
     * Hands each scroll on to the caller's listener, tells the bottom listener when the last item
     * shows, and lets the refresh layout pull only while the first item is at the top.
     */
    static final class GridScrollHandler implements AbsListView.OnScrollListener {
        private final BGridView view;

        GridScrollHandler(BGridView view) {
            this.view = view;
        }

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            if (view.scrollListener != null) {
                view.scrollListener.onScrollStateChanged(absListView, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (view.scrollListener != null) {
                view.scrollListener.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            // Fires on every scroll callback while the last item is visible, not once per arrival,
            // e.g. first 8 + visible 4 >= total 12; an empty grid (total 0) never fires.
            if (view.onScrollBottomListener != null && totalItemCount > 0
                    && firstVisibleItem + visibleItemCount >= totalItemCount) {
                view.onScrollBottomListener.onScrollBottom();
            }
            if (view.swipeRefreshLayout != null) {
                // Enabled only when item 0 is first and its top edge is not scrolled above the
                // grid (top >= 0), or when no child views exist yet.
                view.swipeRefreshLayout.setEnabled(firstVisibleItem == 0
                        && (absListView.getChildCount() == 0 || absListView.getChildAt(0).getTop() >= 0));
            }
        }
    }
}
