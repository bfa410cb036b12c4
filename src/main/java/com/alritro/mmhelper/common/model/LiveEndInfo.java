/*
 * Holds five summary strings for a finished live session, filled by the five-argument constructor
 * or by setters; the fields are also public, so both paths write the same storage.
 */
package com.alritro.mmhelper.common.model;

import java.io.Serializable;

public class LiveEndInfo implements Serializable {

    /**
     * Declaring serialVersionUID fixes the stream identity at 1, so changing the fields does not
     * by itself make older serialized instances unreadable.
     */
    public static final long serialVersionUID = 1L;
    /**入账**/
    public String money;
    /**观众**/
    public String audience;
    /**关注**/
    public String concern;
    /**奖学金**/
    public String scholarship;
    /**时间**/
    public String liveTime;

    public LiveEndInfo(){

    }

    /**
     * Arguments are assigned in parameter order, and all five are strings, so swapping two
     * arguments still compiles but stores the values in the wrong fields.
     */
    public LiveEndInfo(String money, String audience, String concern, String scholarship, String liveTime) {
        this.money = money;
        this.audience = audience;
        this.concern = concern;
        this.scholarship = scholarship;
        this.liveTime = liveTime;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getAudience() {
        return audience;
    }

    public void setAudience(String audience) {
        this.audience = audience;
    }

    public String getConcern() {
        return concern;
    }

    public void setConcern(String concern) {
        this.concern = concern;
    }

    public String getScholarship() {
        return scholarship;
    }

    public void setScholarship(String scholarship) {
        this.scholarship = scholarship;
    }

    public String getLiveTime() {
        return liveTime;
    }

    public void setLiveTime(String liveTime) {
        this.liveTime = liveTime;
    }
}
