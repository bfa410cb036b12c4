/*
 * Callback pair: onSuccess gets the parsed JSON answer, onFail the error text.
 */
package com.alritro.mmhelper.http.base;

import org.json.JSONObject;

/**
 * http请求处理接口
 * 
 */
public interface RequestListener {
    void onSuccess(JSONObject object);

    void onFail(String error);
}
