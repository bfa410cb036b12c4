/*
 * Shows a date-and-time dialog built around one Calendar field. dateTimePicKDialog seeds the
 * calendar from initDateTime and sets both pickers from it. Each picker's change listener calls
 * onChanged, which copies both pickers back into the calendar and retitles the dialog. The set
 * button formats that calendar into the text view, and the dismiss listener resets the arrow on
 * any close. Because the calendar is a field, a second call on the same object starts from the
 * last choice when initDateTime is null or fails to parse.
 */
package com.valbenex.superbaby.mobile.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.valbenex.superbaby.mobile.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Date and time dialog: starts at initDateTime ("yyyy年MM月dd日  HH:mm", else now), shows the choice
 * in its title, writes it as "yyyy-MM-dd HH:mm" into the given text view on 设置, and puts the
 * arrow back when it closes.
 */
public class DateTimePickDialogUtil {

	private final Activity activity;
	private final String initDateTime;
	/**
	 * The current choice; it starts at the moment of construction.
	 */
	private final Calendar calendar = Calendar.getInstance();
	/**
	 * Null until create() returns, which is why onChanged checks it before setting the title.
	 */
	private AlertDialog dialog;

	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	public AlertDialog dateTimePicKDialog(final TextView inputDate, final ImageView arrow) {
		if (initDateTime != null) {
			try {
				// The text must match this pattern exactly, including the two spaces; on a
				// ParseException the error is logged and the calendar keeps its previous value.
				calendar.setTime(new SimpleDateFormat("yyyy年MM月dd日  HH:mm").parse(initDateTime));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		final DatePicker datePicker = new DatePicker(activity);
		final TimePicker timePicker = new TimePicker(activity);
		timePicker.setIs24HourView(true);
		// HOUR_OF_DAY runs 0 to 23, which fits the 24-hour view set just above.
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		// DatePicker months are 0-based like Calendar.MONTH, so the value passes through
		// unchanged.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
				new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						onChanged(datePicker, timePicker);
					}
				});
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				onChanged(datePicker, timePicker);
			}
		});
		layout.addView(datePicker);
		layout.addView(timePicker);
		dialog = new AlertDialog.Builder(activity).setTitle(title()).setView(layout)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// The text view gets the dash pattern, not the pattern initDateTime is
						// parsed with; if no picker changed, the initial value is written.
						inputDate.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(calendar.getTime()));
					}
				}).setNegativeButton("取消", null).create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				// Runs on every close (set, cancel, back), so the arrow is reset whichever way the
				// dialog ends.
				arrow.setImageResource(R.drawable.favorites_enter_icon);
			}
		});
		dialog.show();
		return dialog;
	}

	private void onChanged(DatePicker datePicker, TimePicker timePicker) {
		// Seconds and milliseconds are left as they were; both formats stop at minutes, so they
		// never show.
		calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
				timePicker.getCurrentHour(), timePicker.getCurrentMinute());
		if (dialog != null) {
			dialog.setTitle(title());
		}
	}

	private String title() {
		// Uses the same pattern as the parse, so the title reads like initDateTime.
		return new SimpleDateFormat("yyyy年MM月dd日  HH:mm").format(calendar.getTime());
	}
}
