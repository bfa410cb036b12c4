/*
 * A CheckBox that reads the customFont attribute from the sScheme namespace in XML and applies the
 * matching CustomFont typeface.
 */
package com.valbenex.superbaby.mobile.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class CustomFontCheckBox extends CheckBox {
	private static final String sScheme="http://schemas.android.com/superbaby/valbenex";
	private static final String sAttribute="customFont";
	
	public CustomFontCheckBox(Context context,AttributeSet attrs){
		super(context, attrs);
		// The font is not loaded during layout editor previews.
		if (!isInEditMode()) 
		{
			String fontName=attrs.getAttributeValue(sScheme, sAttribute);
			
			// A missing attribute keeps the default typeface. A name that matches no CustomFont
			// constant throws during inflation.
			if (fontName!=null) 
			{
				Typeface customTypeface=CustomFont.fromString(fontName).asTypeface(context);
				setTypeface(customTypeface);
			}
		}
	}
}
