/*
 * Alert dialog wrapping a DateTimePicker for choosing a year and month. It starts at the current
 * device year and month, keeps the title in step with each picker change, and on the "确定" button
 * passes a "yyyy年MM月" string to an optional OnDateTimeSetListener.
 */
package com.valbenex.superbaby.mobile.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimePickerDialog extends AlertDialog implements OnClickListener {

	private DateTimePicker mDateTimePicker;
	private OnDateTimeSetListener mOnDateTimeSetListener;

	private int year;
	private int month;
	private int day;
	private SimpleDateFormat simpleDateFormat;
	private String targetDateStr;
	private String yearStr;
	private String monthStr;
	private String dayStr;

	public DateTimePickerDialog(Context context, long date) {
		super(context);

		mDateTimePicker = new DateTimePicker(context);
		setView(mDateTimePicker);

		simpleDateFormat = new SimpleDateFormat();

		Date currentDate = new Date();
		
		// Only the year and month are read from the current date; day is never set.
		simpleDateFormat.applyPattern("yyyy");//只需要年与月
		yearStr = simpleDateFormat.format(currentDate);
		year = Integer.parseInt(yearStr);
		
		simpleDateFormat.applyPattern("MM");
		// "MM" pads single digits, so March gives "03" for the title and 3 for month.
		monthStr = simpleDateFormat.format(currentDate);
		month = Integer.parseInt(monthStr);

		// The picker reports strings, which are kept for display and parsed to ints. A non-numeric
		// value throws NumberFormatException; the day argument is ignored.
		mDateTimePicker.setOnDateTimeChangedListener(new DateTimePicker.OnDateTimeChangedListener() {

			@Override
			public void onDateTimeChanged(DateTimePicker view,
					String newYearStr, String newMonthStr, String newDayStr) {
				yearStr = newYearStr;
				monthStr = newMonthStr;
				
				year = Integer.parseInt(yearStr);
				month = Integer.parseInt(monthStr);

				updateTitle();
			}
		});
		// The single button routes to this class's onClick.
		setButton("确定", this);
		updateTitle();
	}

	private void updateTitle() {
		// The leading spaces pad the title text.
		setTitle("      " + yearStr + " 年 " + monthStr + " 月 ");
	}
	public void setOnDateTimeSetListener(OnDateTimeSetListener callBack) {
		mOnDateTimeSetListener = callBack;
	}

	public interface OnDateTimeSetListener {
		void OnDateTimeSet(String dateStr);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Built from the stored strings, so any zero padding is kept, e.g. "03" gives "03月".
		targetDateStr=yearStr+"年"+monthStr+"月";
		if (mOnDateTimeSetListener != null) {
			mOnDateTimeSetListener.OnDateTimeSet(targetDateStr);
		}
	}
	
	
}
