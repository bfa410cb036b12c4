/*
 * Builds a horizontal pair of NumberPickers, one for years 1900 to 2100 and one for months 1 to
 * 12. Both start at the current year and month. A single listener serves both wheels and reports
 * the chosen year and month with a day clamped to that month. The starting values are never
 * reported; only wheel moves reach a listener set beforehand.
 */
package com.valbenex.superbaby.mobile.utils;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Year and month wheels, starting at the current month; each change reports the year ("yyyy"), the
 * month ("MM") and the day ("dd", today's, kept within the month) as strings.
 */
public class DateTimePicker extends LinearLayout {

	public interface OnDateTimeChangedListener {
		void onDateTimeChanged(DateTimePicker view, String year, String month, String day);
	}

	private final NumberPicker mYear;
	private final NumberPicker mMonth;
	/**
	 * Day of month at construction, e.g. 31; it is not updated afterwards.
	 */
	private final int mToday;
	private OnDateTimeChangedListener mListener;

	public DateTimePicker(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		Calendar c = Calendar.getInstance();
		mToday = c.get(Calendar.DAY_OF_MONTH);
		mYear = new NumberPicker(context);
		mYear.setMinValue(1900);
		mYear.setMaxValue(2100);
		mYear.setValue(c.get(Calendar.YEAR));
		mMonth = new NumberPicker(context);
		mMonth.setMinValue(1);
		mMonth.setMaxValue(12);
		// Calendar.MONTH is 0-based, so one is added for the 1 to 12 wheel.
		mMonth.setValue(c.get(Calendar.MONTH) + 1);
		mMonth.setFormatter(new NumberPicker.Formatter() {
			@Override
			public String format(int value) {
				// Affects only the displayed label; getValue still returns the plain int.
				return String.format("%02d", value);
			}
		});
		NumberPicker.OnValueChangeListener l = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				if (mListener == null) {
					return;
				}
				Calendar m = Calendar.getInstance();
				// clear() drops the time fields, so the set gives exactly the first of the chosen
				// month.
				m.clear();
				m.set(mYear.getValue(), mMonth.getValue() - 1, 1);
				// If today is the 31st and the wheels show a leap-year February, the actual
				// maximum is 29, so the day reported is 29.
				int day = Math.min(mToday, m.getActualMaximum(Calendar.DAY_OF_MONTH));
				// The year is unpadded, while month and day are zero-padded to two digits, e.g.
				// "07".
				mListener.onDateTimeChanged(DateTimePicker.this, String.valueOf(mYear.getValue()),
						String.format("%02d", mMonth.getValue()), String.format("%02d", day));
			}
		};
		mYear.setOnValueChangedListener(l);
		mMonth.setOnValueChangedListener(l);
		addView(mYear, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(mMonth, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public void setOnDateTimeChangedListener(OnDateTimeChangedListener listener) {
		mListener = listener;
	}
}
