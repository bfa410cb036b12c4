/*
 * Keeps its own Matrix and switches the view to matrix scaling only at the first zoom or drag, so
 * the image keeps its layout placement until then. Pinches go to a ScaleGestureDetector that
 * scales around the fingers' focus while zoom stays between 1 and maxZoom. One-finger moves pan
 * only when zoomed in, and an up with no real movement becomes a click.
 */
package com.valbenex.superbaby.mobile.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView the user zooms with two fingers (up to setMaxZoom times) and drags; a tap stays a
 * click.
 */
public class TouchImageView extends ImageView {

	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private float maxZoom = 3f;
	private float zoom = 1f;
	private float lastX, lastY;
	private boolean moved;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamps each step so the running zoom stays in [1, maxZoom]: at zoom 2 with
				// maxZoom 3, a detector factor of 2 is cut to 1.5, giving zoom 3.
				float factor = Math.max(1f / zoom, Math.min(maxZoom / zoom, detector.getScaleFactor()));
				zoom *= factor;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				apply();
				return true;
			}
		});
	}

	public void setMaxZoom(float maxZoom) {
		this.maxZoom = maxZoom;
	}

	private void apply() {
		setScaleType(ScaleType.MATRIX);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			moved = false;
			// Copies the layout's matrix before the first gesture so that switching to MATRIX does
			// not make the image jump.
			if (getScaleType() != ScaleType.MATRIX) {
				matrix.set(getImageMatrix());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scaleDetector.isInProgress() && zoom > 1f) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				apply();
			}
			// More than 10 pixels of x plus y movement since the last event, or a second finger,
			// means the gesture is no longer a tap.
			moved |= Math.abs(event.getX() - lastX) + Math.abs(event.getY() - lastY) > 10 || event.getPointerCount() > 1;
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (!moved) {
				performClick();
			}
			break;
		}
		return true;
	}
}
