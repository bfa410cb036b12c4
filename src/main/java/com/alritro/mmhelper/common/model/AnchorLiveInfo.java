/*
 * Carries one live-video entry as a serializable bag of strings: every field is public and also
 * wrapped in a pass-through getter and setter, so direct field access and accessor calls read and
 * write the same storage. The only derived value is isConcern, computed from remark, and toString
 * dumps every field for logging. Counts, times, flags and URLs are all kept as raw strings, and
 * nothing here parses, validates or defaults them, so each starts out null.
 */
package com.alritro.mmhelper.common.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class's members;
 * adding, removing or retyping a member changes it, and instances serialized under the old shape
 * then fail to deserialize.
 */
public class AnchorLiveInfo implements Serializable {
    /**
     * The fields are public, so code can bypass the setters; because the setters hold no logic,
     * both routes have the same effect.
     */
    public String videoId;
    public String passId;
    public String chartRoomId;
    public String hName;
    public String bTime;
    public String onlineState;
    public String videoDesc;
    public String persionCount;
    /**
     * getCencer and getScholarShip are fields whose names begin with get, so their accessors are
     * getGetCencer and getGetScholarShip; getScholarShip is a separate field from scholarShip, and
     * each accessor pair touches only its own field.
     */
    public String getCencer;
    public String videoTime;
    public String videoTimeTemp;
    public String getScholarShip;
    /**
     * The four URL fields are independent strings; setting one does not fill or clear the others.
     */
    public String pushUrl;
    public String httpPullUrl;
    public String hlsPullUrl;
    public String rtmpPullUrl;
    public String orderFlg;
    public String levelId;
    public String nickname;
    public String point;
    public String scholarShip;
    public String videoType;
    public String avatarPath;
    public String address;
    public String remark;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Returns true only for a remark of exactly "1" or "3": a null remark short-circuits to false
     * before equals runs, and values such as "2", " 1" or "01" also give false because the
     * comparison is exact.
     */
    public boolean isConcern(){
        return remark!=null && (remark.equals("1") || remark.equals("3"));
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getPassId() {
        return passId;
    }

    public void setPassId(String passId) {
        this.passId = passId;
    }

    public String getChartRoomId() {
        return chartRoomId;
    }

    public void setChartRoomId(String chartRoomId) {
        this.chartRoomId = chartRoomId;
    }

    /**
     * The lowercase letter after get in gethName and getbTime matches the field names hName and
     * bTime, so JavaBeans-style introspection reports properties named hName and bTime.
     */
    public String gethName() {
        return hName;
    }

    public void sethName(String hName) {
        this.hName = hName;
    }

    public String getbTime() {
        return bTime;
    }

    public void setbTime(String bTime) {
        this.bTime = bTime;
    }

    public String getOnlineState() {
        return onlineState;
    }

    public void setOnlineState(String onlineState) {
        this.onlineState = onlineState;
    }

    public String getVideoDesc() {
        return videoDesc;
    }

    public void setVideoDesc(String videoDesc) {
        this.videoDesc = videoDesc;
    }

    public String getPersionCount() {
        return persionCount;
    }

    public void setPersionCount(String persionCount) {
        this.persionCount = persionCount;
    }

    public String getGetCencer() {
        return getCencer;
    }

    public void setGetCencer(String getCencer) {
        this.getCencer = getCencer;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    public String getVideoTimeTemp() {
        return videoTimeTemp;
    }

    public void setVideoTimeTemp(String videoTimeTemp) {
        this.videoTimeTemp = videoTimeTemp;
    }

    public String getGetScholarShip() {
        return getScholarShip;
    }

    public void setGetScholarShip(String getScholarShip) {
        this.getScholarShip = getScholarShip;
    }


    public String getPushUrl() {
        return pushUrl;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public String getHttpPullUrl() {
        return httpPullUrl;
    }

    public void setHttpPullUrl(String httpPullUrl) {
        this.httpPullUrl = httpPullUrl;
    }

    public String getHlsPullUrl() {
        return hlsPullUrl;
    }

    public void setHlsPullUrl(String hlsPullUrl) {
        this.hlsPullUrl = hlsPullUrl;
    }

    public String getRtmpPullUrl() {
        return rtmpPullUrl;
    }

    public void setRtmpPullUrl(String rtmpPullUrl) {
        this.rtmpPullUrl = rtmpPullUrl;
    }

    public String getOrderFlg() {
        return orderFlg;
    }

    public void setOrderFlg(String orderFlg) {
        this.orderFlg = orderFlg;
    }

    public String getLevelId() {
        return levelId;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getScholarShip() {
        return scholarShip;
    }

    public void setScholarShip(String scholarShip) {
        this.scholarShip = scholarShip;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    @Override
    public String toString() {
        // Lists all twenty-five fields in declaration order, each in quotes; string concatenation
        // prints a null field as 'null', so remark='null' cannot be told apart from a remark
        // holding the text null.
        return "AnchorLiveInfo{" +
                "videoId='" + videoId + '\'' +
                ", passId='" + passId + '\'' +
                ", chartRoomId='" + chartRoomId + '\'' +
                ", hName='" + hName + '\'' +
                ", bTime='" + bTime + '\'' +
                ", onlineState='" + onlineState + '\'' +
                ", videoDesc='" + videoDesc + '\'' +
                ", persionCount='" + persionCount + '\'' +
                ", getCencer='" + getCencer + '\'' +
                ", videoTime='" + videoTime + '\'' +
                ", videoTimeTemp='" + videoTimeTemp + '\'' +
                ", getScholarShip='" + getScholarShip + '\'' +
                ", pushUrl='" + pushUrl + '\'' +
                ", httpPullUrl='" + httpPullUrl + '\'' +
                ", hlsPullUrl='" + hlsPullUrl + '\'' +
                ", rtmpPullUrl='" + rtmpPullUrl + '\'' +
                ", orderFlg='" + orderFlg + '\'' +
                ", levelId='" + levelId + '\'' +
                ", nickname='" + nickname + '\'' +
                ", point='" + point + '\'' +
                ", scholarShip='" + scholarShip + '\'' +
                ", videoType='" + videoType + '\'' +
                ", avatarPath='" + avatarPath + '\'' +
                ", address='" + address + '\'' +
                ", remark='" + remark + '\'' +
                '}';
    }
}
