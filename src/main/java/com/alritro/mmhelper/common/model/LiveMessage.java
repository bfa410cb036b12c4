/*
 * Pairs an int headId with a message string; headId defaults to 0 and message to null until they
 * are set.
 */
package com.alritro.mmhelper.common.model;

public class LiveMessage {
    private int headId;
    private String message;

    public int getHeadId() {
        return headId;
    }

    public void setHeadId(int headId) {
        this.headId = headId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
