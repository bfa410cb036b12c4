/*
 * A plain SurfaceView that only forwards the three standard view constructors, so it can be made
 * in code or inflated from layout XML.
 */
package com.alritro.mmhelper.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Surface the live player draws the audience's video into.
 */
public class LiveView extends SurfaceView {

	public LiveView(Context context) {
		super(context);
	}

	public LiveView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LiveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
