/*
 * Builds a horizontal scroll view holding one LinearLayout of TextView tabs, and draws the
 * underline, the dividers and the page indicator itself in onDraw. setViewPager builds one tab per
 * adapter page and listens to the pager. Scrolling updates current and offset, scrolls the strip
 * and redraws; a page selection recolors the tabs. Style setters store their value, then either
 * rerun updateTabs or only redraw. Tabs come from the adapter once, so the pager needs its adapter
 * before setViewPager.
 */
package com.valbenex.superbaby.mobile.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page title of a ViewPager, with an indicator under the current page.
 * Tapping a tab shows its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private final LinearLayout tabs;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager pager;
	/**
	 * Index of the page at the left of the visible area during a swipe, as onPageScrolled reports
	 * it.
	 */
	private int current;
	/**
	 * Fraction, 0 up to but not including 1, of the way from tab current toward the next; onDraw
	 * slides the indicator by it.
	 */
	private float offset;

	private boolean shouldExpand;
	private int indicatorColor = 0xFF666666;
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;
	private int indicatorHeight;
	private int underlineHeight;
	private int textSize;
	private int textColor = 0xFF666666;
	private int selectedTextColor;
	/**
	 * Without a selected color set, every tab, the current one included, uses textColor.
	 */
	private boolean selectedColorSet;
	/**
	 * 0 means no resource, and tabs get a transparent background instead.
	 */
	private int tabBackground;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		// A ViewGroup skips onDraw by default; without this line the indicator, underline and
		// dividers would not be drawn.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabs = new LinearLayout(context);
		tabs.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorHeight = dp(3);
		underlineHeight = dp(1);
		// Kept in pixels and applied with COMPLEX_UNIT_PX in updateTabs.
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
	}

	/**
	 * type names the caller's tab set ("0", "1", "2"); every set is drawn the same way.
	 */
	public void setViewPager(ViewPager viewPager, String type) {
		pager = viewPager;
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// On a swipe back, position is already the lower page and offset falls from near 1
				// toward 0.
				current = position;
				offset = positionOffset;
				scrollToTab();
				invalidate();
			}

			@Override
			public void onPageSelected(int position) {
				current = position;
				// The page has settled, so there is no partial offset, and updateTabs recolors the
				// new current tab.
				offset = 0;
				updateTabs();
			}
		});
		// Read before the tabs are built so the first updateTabs colors the right tab.
		current = pager.getCurrentItem();
		tabs.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		// A pager with no adapter gives an empty strip.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			final int page = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setPadding(dp(12), 0, dp(12), 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the pager is changed here; the strip follows through the page listener
					// above.
					pager.setCurrentItem(page);
				}
			});
			tabs.addView(tab);
		}
		updateTabs();
	}

	private void updateTabs() {
		for (int i = 0; i < tabs.getChildCount(); i++) {
			TextView tab = (TextView) tabs.getChildAt(i);
			// With shouldExpand, width 0 and weight 1 split the strip equally; otherwise each tab
			// wraps its text.
			tab.setLayoutParams(shouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tab.setTextColor(i == current && selectedColorSet ? selectedTextColor : textColor);
			if (tabBackground != 0) {
				tab.setBackgroundResource(tabBackground);
			} else {
				tab.setBackgroundColor(Color.TRANSPARENT);
			}
		}
		invalidate();
	}

	private void scrollToTab() {
		View tab = tabs.getChildAt(current);
		if (tab != null) {
			// Puts the tab's moving left edge one third into the strip: left 600, width 200,
			// offset 0.5 and strip 900 give 600 + 100 - 300 = 400, which smoothScrollTo limits to
			// the scroll range.
			smoothScrollTo(tab.getLeft() + (int) (offset * tab.getWidth()) - getWidth() / 3, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h = getHeight();
		paint.setColor(underlineColor);
		// The underline spans the whole tab row, not just the visible part.
		canvas.drawRect(0, h - underlineHeight, tabs.getWidth(), h, paint);
		paint.setColor(dividerColor);
		for (int i = 0; i < tabs.getChildCount() - 1; i++) {
			View tab = tabs.getChildAt(i);
			// A 1 dp divider at the right edge of each tab but the last, over the middle half of
			// the height: h = 48 gives 12 to 36.
			canvas.drawRect(tab.getRight(), h / 4, tab.getRight() + dp(1), h * 3 / 4, paint);
		}
		View tab = tabs.getChildAt(current);
		if (tab == null) {
			return;
		}
		float left = tab.getLeft();
		float right = tab.getRight();
		// The indicator edges move toward the next tab's edges: tab 0 to 100, next 100 to 250,
		// offset 0.4 give 40 to 160.
		View next = tabs.getChildAt(current + 1);
		if (next != null && offset > 0) {
			left += offset * (next.getLeft() - left);
			right += offset * (next.getRight() - right);
		}
		paint.setColor(indicatorColor);
		canvas.drawRect(left, h - indicatorHeight, right, h, paint);
	}

	private int dp(int value) {
		// The cast truncates: 3 dp at density 1.5 is 4.5, giving 4 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		updateTabs();
	}

	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
		invalidate();
	}

	public void setUnderlineHeight(int underlineHeight) {
		this.underlineHeight = underlineHeight;
		invalidate();
	}

	public void setIndicatorHeight(int indicatorHeight) {
		this.indicatorHeight = indicatorHeight;
		invalidate();
	}

	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		invalidate();
	}

	/**
	 * Takes pixels, not sp, and reapplies the size to every tab.
	 */
	public void setTextSize(int textSizePx) {
		this.textSize = textSizePx;
		updateTabs();
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		updateTabs();
	}

	/**
	 * Resolves the color resource to an ARGB value and passes it to setTextColor.
	 */
	public void setTextColorResource(int resId) {
		setTextColor(getResources().getColor(resId));
	}

	public void setSelectedTextColor(int selectedTextColor) {
		this.selectedTextColor = selectedTextColor;
		selectedColorSet = true;
		updateTabs();
	}

	public void setTabBackground(int resId) {
		this.tabBackground = resId;
		updateTabs();
	}
}
