package com.valbenex.superbaby.mobile.advertise;

/**
 * Indicator for {@link ViewFlow} that follows page switches and scrolling.
 * 
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
	/**
	 * Set ViewFlow in order to listen to page changes.
	 * 
	 * @param viewFlow
	 */
	void setViewFlow(ViewFlow viewFlow);

	/**
	 * Update the indicator when page is scrolled.
	 */
	void onScrolled(int l, int h, int oldl, int oldh);
}
