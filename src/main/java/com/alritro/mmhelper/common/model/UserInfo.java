/*
 * Holds a user's profile as public string fields, filled either one by one through setters or in
 * bulk from a key-value map by the map constructor. The map constructor always sets nickname,
 * avatarPath and memCard, and sets the other supported keys only when the map contains them.
 * Several fields, such as fans, cencer and babyInt, are strings here. isOfficial, isVIP and
 * isConcern derive booleans by exact string comparison, so a flag written as "1.0" or " 1" reads
 * as false.
 */
package com.alritro.mmhelper.common.model;

import java.io.Serializable;
import java.util.Map;

public class UserInfo implements Serializable {
    public static final long serialVersionUID = 1L;
    public String official;
    public String vip;
    public String birthday;
    public String isdesign;
    public String sex;
    public String areaname;
    public String avatarPath;
    public String online;
    public String address;
    public String level;
    public String memCard;
    public String scholarShip;
    public String nickname;
    /**
     * cencer receives the map's "concern" entry in the map constructor. fans holds the count as
     * text.
     */
    public String mobileno, account, cencer, fans;
    public String point;
    public String persionCount;
    public String babyInt, remark, chartRoomId, videoId, babyState;
    /**
     * The only int field, so it is 0, not null, when the map has no "robot" key.
     */
    public int robot;
    /**
     * These fields have getters but no setters. They change only by assigning the public fields
     * directly.
     */
    public String state, state_info, productIds, certificationInfo, babyNoticeInfoId;

    /**
     * Set only by the map constructor. It keeps the caller's map reference, and later edits to
     * that map are visible here but do not refresh the copied fields.
     */
    public Map<String, Object> mMemberMap;

    /**
     * Leaves every string field null and robot at 0.
     */
    public UserInfo() {
    }

    public UserInfo(Map<String, Object> memberMap) {
        this.mMemberMap = memberMap;
        // nickname and avatarPath are cast directly. A missing key gives null, and a non-String
        // value throws ClassCastException.
        setNickname((String) memberMap.get("nickname"));
        setAvatarPath((String) memberMap.get("avatarPath"));
        // memCard is set with no containsKey check, and String.valueOf turns a missing key or null
        // value into the four-letter text "null".
        setMemCard(String.valueOf(memberMap.get("memCard")));
        // The guarded keys below keep their field untouched when absent. A key that is present but
        // mapped to null still becomes the text "null".
        if (memberMap.containsKey("vip")) {
            setVip(String.valueOf(memberMap.get("vip")));
        }
        if (memberMap.containsKey("concern")) {
            this.setCencer(String.valueOf(memberMap.get("concern")));
        }
        if (memberMap.containsKey("fans")) {
            this.setFans(String.valueOf(memberMap.get("fans")));
        }
        if (memberMap.containsKey("point")) {
            this.setPoint(String.valueOf(memberMap.get("point")));
        }
        if (memberMap.containsKey("scholarShip")) {
            this.setScholarShip(String.valueOf(memberMap.get("scholarShip")));
        }
        if (memberMap.containsKey("robot")) {
            // The value goes through its text form first, so Integer 2 and "2" both give 2. A
            // Double 1.0 prints as "1.0" and throws NumberFormatException, which aborts the
            // constructor.
            this.setRobot(Integer.parseInt(String.valueOf(memberMap.get("robot"))));
        }
        if (memberMap.containsKey("official")) {
            // Assigned directly because UserInfo has no setter for official.
            this.official = String.valueOf(memberMap.get("official"));
        }
    }

    public boolean isOfficial() {
        return (this.official != null && this.official.equals("1"));
    }

    public boolean isVIP() {
        return (this.vip != null && this.vip.equals("1"));
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getScholarShip() {
        return scholarShip;
    }

    public void setScholarShip(String scholarShip) {
        this.scholarShip = scholarShip;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getChartRoomId() {
        return chartRoomId;
    }

    public void setChartRoomId(String chartRoomId) {
        this.chartRoomId = chartRoomId;
    }

    public String getAreaname() {
        return areaname;
    }

    public void setAreaname(String areaname) {
        this.areaname = areaname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMemCard() {
        return memCard;
    }

    public void setMemCard(String memCard) {
        this.memCard = memCard;
    }

    public String getPersionCount() {
        return persionCount;
    }

    public void setPersionCount(String persionCount) {
        this.persionCount = persionCount;
    }

    public String getFans() {
        return fans;
    }

    public void setFans(String fans) {
        this.fans = fans;
    }

    public String getIsdesign() {
        return isdesign;
    }

    public void setIsdesign(String isdesign) {
        this.isdesign = isdesign;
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

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getBabyState() {
        return babyState;
    }

    public void setBabyState(String babyState) {
        this.babyState = babyState;
    }

    public String getMobileno() {
        return mobileno;
    }

    public void setMobileno(String mobileno) {
        this.mobileno = mobileno;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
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

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getBabyInt() {
        return babyInt;
    }

    public void setBabyInt(String babyInt) {
        this.babyInt = babyInt;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getRobot() {
        return robot;
    }

    public void setRobot(int robot) {
        this.robot = robot;
    }

    //是否关注
    public boolean isConcern() {
        // True only for remark "1" or "3". null, "2", "0" and any other text give false.
        return (remark != null && ((remark.equals("1")) || (remark.equals("3"))));
    }

    public String getState() {
        return state;
    }

    public String getState_info() {
        return state_info;
    }

    public String getProductIds() {
        return productIds;
    }

    public String getCertificationInfo() {
        return certificationInfo;
    }

    public String getBabyNoticeInfoId() {
        return babyNoticeInfoId;
    }
}
