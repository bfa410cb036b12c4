/*
 * Limits input to digits through its input type, and setNum shows a quantity as decimal text, so 3
 * becomes "3".
 */
package com.valbenex.superbaby.mobile.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A box holding a whole number (a quantity).
 */
public class NumEditText extends EditText {

	public NumEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setInputType(InputType.TYPE_CLASS_NUMBER);
	}

	public void setNum(int num) {
		setText(String.valueOf(num));
	}
}
