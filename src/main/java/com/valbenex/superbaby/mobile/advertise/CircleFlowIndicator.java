/*
 * Draws one dimmed white dot for each view the ViewFlow reports through getViewsCount, then draws
 * the current dot over it in opaque white. The position comes either from onSwitched as a page
 * index or from onScrolled as the scroll offset divided by the pager's width. Each of these
 * triggers a redraw.
 */
package com.valbenex.superbaby.mobile.advertise;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A row of dots under the banner, one per real banner; the filled dot follows the page shown.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	private final Paint active = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint inactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private ViewFlow viewFlow;
	private float position;

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The radius is 4dp in pixels, and each dot takes a step of four radii: its diameter plus
		// an equal gap.
		radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		active.setColor(0xFFFFFFFF);
		inactive.setColor(0x88FFFFFF);
	}

	@Override
	public void setViewFlow(ViewFlow viewFlow) {
		this.viewFlow = viewFlow;
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		this.position = position;
		invalidate();
	}

	@Override
	public void onScrolled(int l, int h, int oldl, int oldh) {
		if (viewFlow != null && viewFlow.getWidth() > 0) {
			position = (float) l / viewFlow.getWidth();
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = viewFlow == null ? 0 : viewFlow.getViewsCount();
		// Example: 3 dots at a radius of 8 pixels ask for 96 pixels of width plus padding.
		int width = (int) (count * radius * 4) + getPaddingLeft() + getPaddingRight();
		int height = (int) (radius * 2) + getPaddingTop() + getPaddingBottom() + 1;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = viewFlow == null ? 0 : viewFlow.getViewsCount();
		if (count <= 0) {
			return;
		}
		float step = radius * 4;
		// The row of dots is centred, and each dot sits in the middle of its step.
		float left = (getWidth() - count * step) / 2 + step / 2;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * step, y, radius, inactive);
		}
		// A scroll past halfway rounds to the nearer page, and the modulo wraps page indexes
		// beyond the dot count: page 5 with 3 dots fills the dot at index 2.
		canvas.drawCircle(left + (Math.round(position) % count) * step, y, radius, active);
	}
}
