// Stand-in for lidroid xUtils 2: query and body fields (strings, files) of a request made by HttpUtils.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	public final List<String[]> query = new ArrayList<String[]>();
	public final List<String[]> body = new ArrayList<String[]>();
	public final List<Object[]> files = new ArrayList<Object[]>();

	public void addQueryStringParameter(String name, String value) {
		query.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, String value) {
		body.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, File file) {
		files.add(new Object[] { name, file });
	}
}
