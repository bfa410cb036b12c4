/*
 * Holds a user profile for live features as thirteen private string fields with pass-through
 * getters and setters, and no derived values or validation. All values, including counts, dates
 * and flags, stay raw strings and start null. Unlike AnchorLiveInfo's isConcern, no helper here
 * turns remark into a boolean, so callers read getRemark directly.
 */
package com.alritro.mmhelper.common.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and any member
 * change stops older serialized instances from loading.
 */
public class LiveUserInfo implements Serializable {

    private String scholarShip;
    private String sex;
    private String vipOutTime;
    private String memCard;
    private String nickname;
    private String levelId;
    private String fans;
    /**
     * The field and its accessors use the spelling cencer, getCencer and setCencer, whereas
     * AnchorLiveInfo names its similar field getCencer with the accessor getGetCencer, so the two
     * classes do not share a property name.
     */
    private String cencer;
    private String avatarPath;
    private String point;
    private String address;
    private String dontVideo;
    private String remark;

    public String getScholarShip() {
        return scholarShip;
    }

    public void setScholarShip(String scholarShip) {
        this.scholarShip = scholarShip;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getVipOutTime() {
        return vipOutTime;
    }

    public void setVipOutTime(String vipOutTime) {
        this.vipOutTime = vipOutTime;
    }

    public String getMemCard() {
        return memCard;
    }

    public void setMemCard(String memCard) {
        this.memCard = memCard;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getLevelId() {
        return levelId;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public String getFans() {
        return fans;
    }

    public void setFans(String fans) {
        this.fans = fans;
    }

    public String getCencer() {
        return cencer;
    }

    public void setCencer(String cencer) {
        this.cencer = cencer;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDontVideo() {
        return dontVideo;
    }

    public void setDontVideo(String dontVideo) {
        this.dontVideo = dontVideo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
