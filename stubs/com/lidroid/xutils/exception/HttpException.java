// Stand-in for lidroid xUtils 2: a failed HTTP request (no answer, or an HTTP status other than 2xx).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
