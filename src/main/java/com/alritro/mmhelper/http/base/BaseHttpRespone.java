package com.alritro.mmhelper.http.base;

/** The server's envelope without its data: code (200 is success) and message. */
public class BaseHttpRespone {
    public int code;
    public String message;

    public BaseHttpRespone(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
