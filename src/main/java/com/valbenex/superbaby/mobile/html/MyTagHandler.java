package com.valbenex.superbaby.mobile.html;

import android.content.Context;
import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/** Tags that Html does not know: a list item starts a new line with a bullet; others are left as text. */
public class MyTagHandler implements Html.TagHandler {

	public MyTagHandler(Context context) {
	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		if ("li".equalsIgnoreCase(tag) && opening) {
			output.append("\n• ");
		}
	}
}
