package com.alritro.mmhelper.http.base;

import com.google.gson.annotations.SerializedName;

/** The envelope read as text: its code (see HttpUtil.SUCCESS) and its data. */
public class HttpEntity {
    @SerializedName(value = "returnCode", alternate = {"code"})
    public String returnCode;
    public String message;
    public Object data;

    public Object getData() {
        return data;
    }
}
