// Stand-in for the NetEase IM SDK: the result of a call, handed to its callback on the main thread.
package com.netease.nimlib.sdk;

public class InvocationFuture<T> {
    private final T result;
    private final int code;
    boolean aborted;

    /** code 200: success with result; any other: failure with that code. */
    public InvocationFuture(T result, int code) {
        this.result = result;
        this.code = code;
    }

    public void setCallback(final RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        NIMClient.post(new Runnable() {
            @Override
            public void run() {
                if (aborted) {
                    return;
                }
                if (code == 200) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(code);
                }
            }
        });
    }
}
