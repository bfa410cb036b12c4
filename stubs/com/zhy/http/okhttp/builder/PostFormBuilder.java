// Stand-in for okhttputils: a POST of the parameters as a form.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    @Override
    public RequestCall build() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> p : params.entrySet()) {
            if (p.getValue() != null) {
                form.add(p.getKey(), p.getValue());
            }
        }
        Request.Builder request = new Request.Builder().url(url).tag(tag).post(form.build());
        for (Map.Entry<String, String> h : headers.entrySet()) {
            request.addHeader(h.getKey(), h.getValue());
        }
        return new RequestCall(request.build(), id);
    }
}
