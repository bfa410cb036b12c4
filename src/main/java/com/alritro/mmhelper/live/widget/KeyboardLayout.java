package com.alritro.mmhelper.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Layout that tells its listener when the soft keyboard shows (-3) or hides (-2), judged by its
 * own height shrinking or growing back.
 */
public class KeyboardLayout extends RelativeLayout {
	public static final int KEYBOARD_STATE_SHOW = -3;
	public static final int KEYBOARD_STATE_HIDE = -2;

	private onKybdsChangeListener listener;

	public KeyboardLayout(Context context) {
		super(context);
	}

	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KeyboardLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnkbdStateListener(onKybdsChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A first layout (oldh 0) or a width change is no keyboard event.
		if (listener == null || oldh == 0 || w != oldw) {
			return;
		}
		if (h < oldh) {
			listener.onKeyBoardStateChange(KEYBOARD_STATE_SHOW);
		} else if (h > oldh) {
			listener.onKeyBoardStateChange(KEYBOARD_STATE_HIDE);
		}
	}

	public interface onKybdsChangeListener {
		void onKeyBoardStateChange(int state);
	}
}
