/*
 * One blocked user as shown in a list: the id, avatar path, nickname and vip, each kept as
 * received.
 */
package com.alritro.mmhelper.http.response.eneity;

import java.io.Serializable;

public class Blacklist implements Serializable {
    public int blockedId;
    public String avatarPath;
    public String nickname;
    /**
     * vip is a string, so any check on it must compare text rather than numbers.
     */
    public String vip;

    @Override
    public String toString() {
        return "Blacklist{" +
                "blockedId=" + blockedId +
                ", avatarPath='" + avatarPath + '\'' +
                ", nickname='" + nickname + '\'' +
                ", vip='" + vip + '\'' +
                '}';
    }
}
