package com.alritro.mmhelper.http.base;

import org.json.JSONObject;

/** A RequestListener that hands the envelope's data, as T, or the failure to one method. */
public abstract class RequestCallback<T> implements RequestListener {

    public abstract void onEvent(T data, Throwable throwable);

    /** Also told when the server answered another code than 200. */
    public void onFailed(int errorCode) {
    }

    /** Also told when the request itself failed. */
    public void onException(Throwable exception) {
    }

    @Override
    public void onSuccess(JSONObject object) {
        if (object.optInt("code", -1) != 200) {
            onFailed(object.optInt("code", -1));
            onEvent(null, new Exception(object.optString("message")));
            return;
        }
        T data;
        try {
            data = HttpCallback.parse(getClass(), object.opt("data"));
        } catch (Exception e) {
            onEvent(null, e);
            return;
        }
        onEvent(data, null);
    }

    @Override
    public void onFail(String error) {
        Exception exception = new Exception(error);
        onException(exception);
        onEvent(null, exception);
    }
}
