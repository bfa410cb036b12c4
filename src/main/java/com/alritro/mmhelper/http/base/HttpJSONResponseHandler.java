/*
 * Routes each finished request into one of two callbacks: an envelope whose code is 200 goes whole
 * to onReqSuccess, while any other code, a missing code (read as -1) or a transport failure goes
 * to onReqFailed with a message.
 */
package com.alritro.mmhelper.http.base;

import org.json.JSONObject;

/** A RequestListener for screens that take a success (code 200) as a RESTResponse. */
public abstract class HttpJSONResponseHandler implements RequestListener {

    protected abstract void onReqSuccess(RESTResponse restResponse);

    protected abstract void onReqFailed(String errorMsg);

    @Override
    public void onSuccess(JSONObject object) {
        if (object.optInt("code", -1) == 200) {
            onReqSuccess(new RESTResponse(object));
        } else {
            onReqFailed(object.optString("message"));
        }
    }

    @Override
    public void onFail(String error) {
        onReqFailed(error);
    }
}
