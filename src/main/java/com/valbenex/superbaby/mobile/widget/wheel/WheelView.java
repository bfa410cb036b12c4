/*
 * Adapts NumberPicker to a wheel interface. Items become displayed strings at indexes 0..n-1, and
 * the picker's value is the current index. Each value change, whether from the user or from
 * setCurrentItem, goes to every added listener. Wrapping is off and child focus is blocked, so the
 * text cannot be typed into.
 */
package com.valbenex.superbaby.mobile.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.valbenex.superbaby.mobile.widget.wheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A turning list of choices (the platform's NumberPicker), filled from an ArrayWheelAdapter.
 */
public class WheelView extends NumberPicker {

	private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		setWrapSelectorWheel(false);
		setOnValueChangedListener(new OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				notifyChanged(oldVal, newVal);
			}
		});
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		int count = adapter.getItemsCount();
		// An empty adapter still gets one blank row, so count 0 shows "" at index 0.
		String[] texts = new String[Math.max(1, count)];
		for (int i = 0; i < count; i++) {
			texts[i] = adapter.getItemText(i);
		}
		if (count == 0) {
			texts[0] = "";
		}
		// Old labels are cleared first so the range is never changed while labels of another
		// length are attached.
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(texts.length - 1);
		setDisplayedValues(texts);
		setValue(0);
		setWrapSelectorWheel(false);
	}

	/**
	 * The platform wheel always shows three rows.
	 */
	public void setVisibleItems(int count) {
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		listeners.add(listener);
	}

	public int getCurrentItem() {
		return getValue();
	}

	public void setCurrentItem(int index) {
		int old = getValue();
		setValue(index);
		// Listeners hear only real changes. The picker clamps indexes to its range, so setting 7
		// on a 5-item wheel reports 4 unless 4 was already current.
		if (getValue() != old) {
			notifyChanged(old, getValue());
		}
	}

	private void notifyChanged(int oldValue, int newValue) {
		for (OnWheelChangedListener l : listeners) {
			l.onChanged(this, oldValue, newValue);
		}
	}
}
