/*
 * Exposes methods that page script in a WebView can call. One returns a location string, one calls
 * finish() on Constant.webview, and two pass sharing requests to the app as broadcasts sent
 * through the stored context.
 */
package com.valbenex.superbaby.mobile.webview;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.root.RootApp;

import java.util.ArrayList;

/**
 * 类描述：webview JS 交互
 */
public class JsToJava {
	Context context;
	
	public JsToJava(Context context) {
		this.context = context;
	}
	
	@JavascriptInterface  
	public String jsMethod() {
		// Joins the first two list entries with a semicolon; for example, "a" and "b" give "a;b".
		// The list needs at least two entries, or get throws.
		ArrayList<String> arr = RootApp.getLongitudeLatitude();
		String result = arr.get(0)+";"+arr.get(1);
		return result;
	}
	
	@JavascriptInterface  
	public void exit() {
		// Constant.webview must already hold an object when the page calls this, or this throws a
		// NullPointerException.
		Constant.webview.finish();
	}
	
	@JavascriptInterface  
	public void androidShare() {
		// This broadcast carries no data. showSource sends the page's HTML on a separate action.
		Intent intent = new Intent("com.valbenex.broadcastreceiverregister.share");
		context.sendBroadcast(intent);
	}
	/** 
     * This is not called on the UI thread. 
     */  
	@JavascriptInterface  
    public void showSource(String html) {  
        Log.i("HTML", html);
        Intent intent = new Intent("com.valbenex.broadcastreceiverregister.sharedata");
        // The full HTML string travels as the "sharedata" extra.
        intent.putExtra("sharedata", html);
        context.sendBroadcast(intent);
    }
}
