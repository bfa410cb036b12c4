package com.alritro.mmhelper.http.base;

import com.google.gson.Gson;

import org.json.JSONObject;

/** A successful answer: its envelope, with the data read as a model class on demand. */
public class RESTResponse {
    private final JSONObject response;

    public RESTResponse(JSONObject response) {
        this.response = response;
    }

    public Object getDataPojo(Class<?> type) {
        Object data = response.opt("data");
        return data == null ? null : new Gson().fromJson(data.toString(), type);
    }
}
