package com.alritro.mmhelper.http.base;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A RequestListener that reads the envelope: on code 200 its data, as the subclass's T, goes to
 * onSuccess; any other code, or a failed request, goes to onFailure.
 */
public abstract class HttpCallback<T> implements RequestListener {

    public abstract void onSuccess(T data, JSONObject response);

    public abstract void onFailure(int httpCode, BaseHttpRespone error);

    @Override
    public void onSuccess(JSONObject object) {
        int code = object.optInt("code", -1);
        if (code != 200) {
            onFailure(code, new BaseHttpRespone(code, object.optString("message")));
            return;
        }
        T data;
        try {
            data = parse(getClass(), object.opt("data"));
        } catch (Exception e) {
            onFailure(code, new BaseHttpRespone(code, e.toString()));
            return;
        }
        onSuccess(data, object);
    }

    @Override
    public void onFail(String error) {
        onFailure(-1, new BaseHttpRespone(-1, error));
    }

    /** Parses the envelope's data as the type argument that the subclass gives its generic parent. */
    @SuppressWarnings("unchecked")
    static <T> T parse(Class<?> subclass, Object data) {
        if (data == null || data == JSONObject.NULL) {
            return null;
        }
        Type type = ((ParameterizedType) subclass.getGenericSuperclass()).getActualTypeArguments()[0];
        if (type == String.class) {
            return (T) data.toString();
        }
        return new Gson().fromJson(data.toString(), type);
    }
}
