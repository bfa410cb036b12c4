/*
 * An EditText that draws a grey line along its bottom edge on every draw, half transparent while
 * focused and opaque otherwise. It also applies the optional customFont typeface the same way the
 * CustomFont views do.
 */
package com.valbenex.superbaby.mobile.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 自定义线EditText
 *
 */
public class LineEditText extends EditText {

	private static final String sScheme="http://schemas.android.com/superbaby/valbenex";
	private static final String sAttribute="customFont";
	
	private Paint mPaint = new Paint();

	public LineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The Paint keeps its default stroke width of 0, which draws a one-pixel hairline.
		mPaint.setStyle(Paint.Style.STROKE);
		if (!isInEditMode()) 
		{
			String fontName=attrs.getAttributeValue(sScheme, sAttribute);
			
			if (fontName!=null) 
			{
				Typeface customTypeface=CustomFont.fromString(fontName).asTypeface(context);
				setTypeface(customTypeface);
			}
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		// super draws first, so the line is painted over the text and background.
		super.onDraw(canvas);
		if (isFocused()) {
			// ARGB alpha 0x7f makes the focused line about half transparent. The unfocused colour
			// is the same grey at full opacity.
			mPaint.setColor(Color.parseColor("#7fcccccc"));
			// The line runs along the last pixel row: for a view 100 pixels tall and 300 wide, it
			// goes from (0,99) to (299,99).
			canvas.drawLine(0, this.getHeight() - 1, this.getWidth() - 1, this
					.getHeight() - 1, mPaint);
		} else {
			mPaint.setColor(Color.parseColor("#ffcccccc"));
			canvas.drawLine(0, this.getHeight() - 1, this.getWidth() - 1, this
					.getHeight() - 1, mPaint);
		}
	}

}
