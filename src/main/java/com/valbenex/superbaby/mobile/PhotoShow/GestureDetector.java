/*
 * Contract for touch handlers that report gestures to a listener and expose whether scaling is in
 * progress.
 */
package com.valbenex.superbaby.mobile.PhotoShow;

import android.view.MotionEvent;

public interface GestureDetector {
	
	boolean onTouchEvent(MotionEvent event);
	
	boolean isScaling();
	
	void setOnGestureListener(OnGestureListener listener);
	
}
