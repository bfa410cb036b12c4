/*
 * A ScrollView that reports scrolling in two ways. onScrollChanged forwards every change to a
 * plain listener. A scrollY-only listener hears the position on each touch event, and after the
 * finger lifts it hears from a main-thread handler that polls every 20 ms until the fling stops.
 * The touch path and the handler share lastScrollY.
 */
package com.alritro.mmhelper.common.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class SlidingCallBackScrollView extends ScrollView {

	/** 操作回调 **/
	private OnScrollChangedListener scrollListener;

	/** 精细操作监听器 **/
	OnCarefulScrollChangedListener carefulScrollListener;
	/**
	 * The last scrollY sent to the careful listener. The handler compares against it to tell
	 * whether the view is still moving.
	 */
	int lastScrollY; // 上一次滚动坐标值
	Handler scrollHandler = new ScrollEndHandler(this);

	public SlidingCallBackScrollView(Context context) {
		super(context);
	}

	public SlidingCallBackScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public SlidingCallBackScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 重写的onScrollChanged，滑动状态改变后触发
	 */
	@Override
	protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
		super.onScrollChanged(left, top, oldLeft, oldTop);

		if (scrollListener != null) {
			scrollListener.onScrollChanged(left, top, oldLeft, oldTop);
		}

	}

	/** 设置回调函数 **/
	public void setOnScrollChangedListener(OnScrollChangedListener l) {
		this.scrollListener = l;
	}

	/** 设置精细滚动监听器 **/
	public void setOnCarefulScrollChangedListener(
			OnCarefulScrollChangedListener l) {
		this.carefulScrollListener = l;
	}

	/** 重写触摸事件 **/
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (carefulScrollListener != null) {
			// 保存滚动信息
			lastScrollY = this.getScrollY();
			// 回调函数启动
			carefulScrollListener.onScrollChanged(lastScrollY);
		}
		// 手指从屏幕上弹起
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			// 事件延迟，20毫秒后发送延迟事件
			Message msg = scrollHandler.obtainMessage();
			// One delayed message starts the polling, and the handler reposts itself for as long
			// as the position keeps changing.
			scrollHandler.sendMessageDelayed(msg, 20);
			break;
		}

		return super.onTouchEvent(ev);
	}

	/**
	 * 滚动监听器
	 * Scroll状态变化监听器
	 */
	public interface OnScrollChangedListener {
		public void onScrollChanged(int left, int top, int oldLeft, int oldTop);
	}

	/**
	 * 精细化滚动监听器 - scrollY变化监听器
	 */
	public interface OnCarefulScrollChangedListener {

		public void onScrollChanged(int scrollY);
	}

	/**
	 * After the finger lifts: while the view still moves, tells the careful listener the new
	 * scrollY and looks again 20 ms later, until the position stays the same.
	 */
	static final class ScrollEndHandler extends Handler {
		private final SlidingCallBackScrollView view;

		ScrollEndHandler(SlidingCallBackScrollView view) {
			super(Looper.getMainLooper());
			this.view = view;
		}

		@Override
		public void handleMessage(Message msg) {
			// With no careful listener there is nothing to report, so polling stops.
			if (view.carefulScrollListener == null) {
				return;
			}
			int scrollY = view.getScrollY();
			// Example: the finger lifts at 500 and the fling reads 560, then 900, then 900. That
			// gives two reports, and the equal read ends the loop.
			if (scrollY != view.lastScrollY) {
				view.lastScrollY = scrollY;
				view.carefulScrollListener.onScrollChanged(scrollY);
				sendMessageDelayed(obtainMessage(), 20);
			}
		}
	}
}
