/*
 * Reads customFont from the layout attributes under this namespace and, outside the layout editor,
 * applies the typeface that CustomFont maps the name to. Without the attribute the default
 * typeface stays.
 */
package com.valbenex.superbaby.mobile.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The EditText of the CustomFont family: the layout's customFont attribute names its typeface.
 */
public class CustomFontEditText extends EditText {
	/**
	 * The attribute is looked up only under this namespace URI, so layouts must declare customFont
	 * with the same one.
	 */
	private static final String sScheme="http://schemas.android.com/superbaby/valbenex";
	private static final String sAttribute="customFont";

	public CustomFontEditText(Context context,AttributeSet attrs){
		super(context, attrs);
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
}
