// Stand-in for lidroid xUtils 2: HttpUtils.send over okhttp3; form or multipart POST, callbacks on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtils {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
			.readTimeout(15, TimeUnit.SECONDS).build();

	/**
	 * Returns nothing, whereas xUtils hands back an HttpHandler that can cancel the request; no
	 * onStart or onLoading progress calls are made either.
	 */
	public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params, final RequestCallBack<T> callBack) {
		Request request;
		try {
			request = build(method, url, params == null ? new RequestParams() : params);
		} catch (RuntimeException e) {
			fail(callBack, new HttpException(String.valueOf(e.getMessage()), e));
			return;
		}
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				fail(callBack, new HttpException(String.valueOf(e.getMessage()), e));
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				final int code = response.code();
				final String text;
				try {
					text = response.body().string();
				} finally {
					response.close();
				}
				if (!response.isSuccessful()) {
					fail(callBack, new HttpException("HTTP " + code + ": " + text, null));
					return;
				}
				MAIN.post(new Runnable() {
					@SuppressWarnings("unchecked")
					@Override
					public void run() {
						callBack.onSuccess(new ResponseInfo<T>((T) text));
					}
				});
			}
		});
	}

	private static Request build(HttpRequest.HttpMethod method, String url, RequestParams params) {
		HttpUrl base = HttpUrl.get(url);
		HttpUrl.Builder u = base.newBuilder();
		if ("".equals(base.query())) {
			u.query(null); // "...action?" with no fields
		}
		for (String[] q : params.query) u.addQueryParameter(q[0], q[1]);
		Request.Builder b = new Request.Builder().url(u.build());
		if (method == HttpRequest.HttpMethod.GET) return b.get().build();
		RequestBody body;
		if (params.files.isEmpty()) {
			FormBody.Builder f = new FormBody.Builder();
			for (String[] p : params.body) f.add(p[0], p[1] == null ? "" : p[1]);
			body = f.build();
		} else {
			MultipartBody.Builder m = new MultipartBody.Builder().setType(MultipartBody.FORM);
			for (String[] p : params.body) m.addFormDataPart(p[0], p[1] == null ? "" : p[1]);
			for (Object[] p : params.files) {
				File file = (File) p[1];
				m.addFormDataPart((String) p[0], file.getName(),
						RequestBody.create(MediaType.parse("application/octet-stream"), file));
			}
			body = m.build();
		}
		return b.post(body).build();
	}

	private static void fail(final RequestCallBack<?> callBack, final HttpException e) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(e, e.getMessage());
			}
		});
	}
}
