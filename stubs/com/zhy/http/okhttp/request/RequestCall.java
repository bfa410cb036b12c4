// Stand-in for okhttputils: runs a built request with okhttp3 and hands the outcome to the callback.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request request;
    private final int id;
    private Call call;

    public RequestCall(Request request, int id) {
        this.request = request;
        this.id = id;
    }

    public void execute(final Callback callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        if (callback != null) {
            callback.onBefore(request, id);
        }
        call = utils.getOkHttpClient().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(utils, callback, call, e, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        deliver(utils, callback, call, new IOException("Canceled!"), null);
                    } else if (callback != null && !callback.validateReponse(response, id)) {
                        deliver(utils, callback, call, new IOException("request failed , reponse's code is : " + response.code()), null);
                    } else {
                        deliver(utils, callback, call, null, callback == null ? null : callback.parseNetworkResponse(response, id));
                    }
                } catch (Exception e) {
                    deliver(utils, callback, call, e, null);
                } finally {
                    response.close();
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void deliver(OkHttpUtils utils, final Callback callback, final Call call, final Exception e, final Object result) {
        if (callback == null) {
            return;
        }
        utils.getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (e != null) {
                    callback.onError(call, e, id);
                } else {
                    callback.onResponse(result, id);
                }
                callback.onAfter(id);
            }
        });
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    public Request getRequest() {
        return request;
    }
}
