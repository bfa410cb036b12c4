/*
 * A Button that, when inflated from XML, looks up the customFont attribute in the sScheme
 * namespace and applies the matching CustomFont typeface.
 */
package com.valbenex.superbaby.mobile.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class CustomFontButton extends Button {
	private static final String sScheme="http://schemas.android.com/superbaby/valbenex";
	private static final String sAttribute="customFont";
	
	public CustomFontButton(Context context,AttributeSet attrs){
		super(context, attrs);
		// This is skipped in a layout editor preview, which leaves the default typeface there.
		if (!isInEditMode()) 
		{
			String fontName=attrs.getAttributeValue(sScheme, sAttribute);
			
			// Without the attribute, the default typeface stays. An unknown name throws from
			// fromString and fails inflation.
			if (fontName!=null) 
			{
				Typeface customTypeface=CustomFont.fromString(fontName).asTypeface(context);
				setTypeface(customTypeface);
			}
		}
	}
}
