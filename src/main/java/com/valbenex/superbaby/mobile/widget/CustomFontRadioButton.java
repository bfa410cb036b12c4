/*
 * A RadioButton that reads the customFont attribute from the sScheme namespace when inflated and
 * sets the matching CustomFont typeface.
 */
package com.valbenex.superbaby.mobile.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class CustomFontRadioButton extends RadioButton {
	private static final String sScheme="http://schemas.android.com/superbaby/valbenex";
	private static final String sAttribute="customFont";
	
	public CustomFontRadioButton(Context context,AttributeSet attrs){
		super(context, attrs);
		// Layout editor previews skip the asset font and draw the default typeface.
		if (!isInEditMode()) 
		{
			String fontName=attrs.getAttributeValue(sScheme, sAttribute);
			
			// The typeface changes only when the attribute is present. A name unknown to
			// CustomFont throws, so the layout fails to inflate.
			if (fontName!=null) 
			{
				Typeface customTypeface=CustomFont.fromString(fontName).asTypeface(context);
				setTypeface(customTypeface);
			}
		}
	}
}
