/*
 * Holds a response with an int status code, a message and one MyActivityData payload.
 */
package com.valbenex.superbaby.mobile.entity;

public class MyActivityResult {
    public MyActivityData data;
    public String message;
    public int code;
}
