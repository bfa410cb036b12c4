package com.alritro.mmhelper.http.base;

public class HttpUtil {
    /** HttpEntity.returnCode of a success. */
    public static final String SUCCESS = "200";
    /** The ladder (gift top) list: HttpManager's type 504. */
    public static final int TYPE_ApplyLadderList = 504;
}
