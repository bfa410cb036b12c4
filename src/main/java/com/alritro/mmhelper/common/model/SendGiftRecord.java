/*
 * Bean for one gift-sending record. Avatar path, nickname, id, pay time and count are all private
 * strings behind plain getters and setters.
 */
package com.alritro.mmhelper.common.model;

/**
 * 礼品赠送记录javabean
 */
public class SendGiftRecord {
    private String avatarPath;
    private String nickName;
    private String id;
    private String payTime;
    /**
     * count is text, so a caller that needs a number must parse it. setCount accepts any string,
     * null included, without checks.
     */
    private String count;

    public String getAvatarPath() {
        return avatarPath;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
