// Stand-in for the NetEase IM SDK: a call result whose callback can be called off.
package com.netease.nimlib.sdk;

public class AbortableFuture<T> extends InvocationFuture<T> {
    public AbortableFuture(T result, int code) {
        super(result, code);
    }

    public boolean abort() {
        aborted = true;
        return true;
    }
}
