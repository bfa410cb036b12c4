/*
 * Requests the app's start page information from the server, and the reply goes to the given
 * listener.
 */
package com.alritro.mmhelper.http;

import com.alritro.mmhelper.base.Constant;
import com.alritro.mmhelper.http.base.HttpManager;
import com.alritro.mmhelper.http.base.RequestListener;

import java.util.HashMap;

public class AppByNet {

	/**
	 * 启动图信息
	 */
	public static void appStartPage(RequestListener listener) {
		// The map is empty, so the tag alone selects the request.
		HttpManager.request(Constant.APP_START_PAGE_TAG, new HashMap<String, String>(), listener);
	}
}
