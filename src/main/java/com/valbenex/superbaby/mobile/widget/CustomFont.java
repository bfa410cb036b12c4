/*
 * Two typefaces backed by asset font files, with each constant creating its Typeface on first use
 * and returning the same one afterwards. fromString turns a layout attribute value into a constant
 * for the CustomFont views.
 */
package com.valbenex.superbaby.mobile.widget;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public enum CustomFont {
	SEMIBOLD("fonts/SemiBold.ttf"),
	SEMITHIN("fonts/SemiThin.ttf");
	
	private final String fileName;
	private Map<String, Typeface>faces=new HashMap<String, Typeface>();
	
	private CustomFont(String fileName) {
		this.fileName=fileName;
	}
	
	static CustomFont fromString(final String fontName){
		// The lookup is case-insensitive: "semibold" gives SEMIBOLD. An unknown name throws
		// IllegalArgumentException from valueOf.
		return valueOf(fontName.toUpperCase(Locale.US));
	}
	
	public Typeface asTypeface(Context context){
		// Each constant has its own map keyed only by its own file name, so the map holds at most
		// that one entry.
		Typeface ret=faces.get(fileName);
		if (ret==null) {
			Typeface value=Typeface.createFromAsset(context.getAssets(), fileName);
			faces.put(fileName, value);
			ret=value;
		}
		return ret;
	}
}
