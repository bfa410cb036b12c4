package com.valbenex.superbaby.mobile.widget.wheel.adapters;

import android.content.Context;

/**
 * The items of a WheelView, shown as their text.
 */
public class ArrayWheelAdapter<T> {

	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	public String getItemText(int index) {
		return String.valueOf(items[index]);
	}
}
