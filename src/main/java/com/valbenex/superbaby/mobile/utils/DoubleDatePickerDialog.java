package com.valbenex.superbaby.mobile.utils;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * The platform date dialog (theme 0 is the default one); its OnDateSetListener gets the date picked.
 * A dialog that isn't cancelable closes only through its buttons.
 */
public class DoubleDatePickerDialog extends DatePickerDialog {

	public DoubleDatePickerDialog(Context context, int theme, OnDateSetListener callBack, int year, int monthOfYear,
			int dayOfMonth, boolean cancelable) {
		super(context, theme, callBack, year, monthOfYear, dayOfMonth);
		setCancelable(cancelable);
	}
}
