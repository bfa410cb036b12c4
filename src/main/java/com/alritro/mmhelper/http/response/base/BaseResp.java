/*
 * Common status part of every response: a code and a message, where code 200 is read as success.
 */
package com.alritro.mmhelper.http.response.base;

import android.util.Log;

public class BaseResp {
    public int code;
    /**
     * Defaults to an empty string, so toString and printMessage print nothing rather than "null"
     * when no message is set.
     */
    public String message = "";

    @Override
    public String toString() {
        return "BaseResp{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }

    public boolean isSuccess() {
        return code == 200;
    }

    /**
     * Tags the log line with the runtime class, so an AddressListResp with code 200 and message
     * "ok" logs "200: ok" under the tag AddressListResp.
     */
    public void printMessage() {
        Log.i(getClass().getSimpleName(), code + ": " + message);
    }
}
