/*
 * A TextView that takes its typeface from the customFont attribute in the sScheme namespace
 * through CustomFont, as the other CustomFont views do.
 */
package com.valbenex.superbaby.mobile.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomFontTextView extends TextView {
	private static final String sScheme="http://schemas.android.com/superbaby/valbenex";
	private static final String sAttribute="customFont";
	
	public CustomFontTextView(Context context,AttributeSet attrs){
		super(context, attrs);
		// Font loading is skipped when the view is shown in a layout editor preview.
		if (!isInEditMode()) 
		{
			String fontName=attrs.getAttributeValue(sScheme, sAttribute);
			
			// If the attribute is absent, the default typeface is kept. An unknown font name
			// throws while the layout inflates.
			if (fontName!=null) 
			{
				Typeface customTypeface=CustomFont.fromString(fontName).asTypeface(context);
				setTypeface(customTypeface);
			}
		}
	}
}
