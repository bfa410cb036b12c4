/*
 * Extends ViewPager so that a plain Adapter can supply the pages: setAdapter wraps it in a
 * PagerAdapter that builds each page with getView and tags it with its position. Page selections
 * and scrolls are passed on to the FlowIndicator, whose dot count comes from sideBuffer, not from
 * the adapter. Auto paging runs on a main-thread Handler. The flow Runnable advances one page and
 * posts itself again. A touch pauses it, and the attach and detach callbacks restart and stop it.
 */
package com.valbenex.superbaby.mobile.advertise;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * The banner: pages the views of an Adapter sideways, turns them by itself every time span, and
 * tells its FlowIndicator which page shows. The side buffer is the number of real banners.
 */
public class ViewFlow extends ViewPager {

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private int sideBuffer = 1;
	private FlowIndicator indicator;
	private ViewGroup viewGroup;
	private long timeSpan = 3000;
	/**
	 * Remembers that auto paging was asked for, so that a touch release or a reattach resumes it.
	 */
	private boolean autoFlow;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Reposts itself on every run, so a single post keeps it going until removeCallbacks. With
	 * fewer than two pages it only waits.
	 */
	private final Runnable flow = new Runnable() {
		@Override
		public void run() {
			if (getAdapter() != null && getAdapter().getCount() > 1) {
				setCurrentItem(getCurrentItem() + 1, true);
			}
			handler.postDelayed(this, timeSpan);
		}
	};

	public ViewFlow(Context context) {
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (indicator != null) {
					// findViewWithTag looks up the page by the position tag that instantiateItem
					// gave it.
					indicator.onSwitched(findViewWithTag(position), position);
				}
			}
		});
	}

	public void setAdapter(final Adapter adapter) {
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return adapter.getCount();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// No view is recycled: each page is built anew, with null passed as convertView.
				View v = adapter.getView(position, null, container);
				v.setTag(position);
				container.addView(v);
				return v;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	public void setSideBuffer(int sideBuffer) {
		this.sideBuffer = sideBuffer;
	}

	public int getViewsCount() {
		return sideBuffer;
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		indicator = flowIndicator;
		indicator.setViewFlow(this);
	}

	/**
	 * The scrolling parent that must leave the swipes to the banner.
	 */
	public void setViewGroup(ViewGroup viewGroup) {
		this.viewGroup = viewGroup;
	}

	public void setTimeSpan(long timeSpan) {
		this.timeSpan = timeSpan;
	}

	public void setSelection(int position) {
		setCurrentItem(position, false);
		if (indicator != null) {
			indicator.onSwitched(findViewWithTag(position), position);
		}
	}

	public void startAutoFlowTimer() {
		autoFlow = true;
		// Removing first stops repeated starts from queuing two runs, which would turn pages twice
		// as fast.
		handler.removeCallbacks(flow);
		handler.postDelayed(flow, timeSpan);
	}

	public void stopAutoFlowTimer() {
		autoFlow = false;
		handler.removeCallbacks(flow);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			// A finger down cancels the pending turn so the page does not move under it. The timer
			// restarts on release or cancel, a full timeSpan later.
			handler.removeCallbacks(flow);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (autoFlow) {
				handler.postDelayed(flow, timeSpan);
			}
		}
		if (viewGroup != null) {
			// While the finger is down the scrolling parent is told not to intercept the gesture;
			// release or cancel lets it intercept again.
			viewGroup.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (indicator != null) {
			indicator.onScrolled(l, t, oldl, oldt);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(flow);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoFlow) {
			startAutoFlowTimer();
		}
	}
}
