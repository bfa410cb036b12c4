/*
 * Holds one chat-room entry, built either from a type, message and member attribute map or from
 * type, nickname and message directly. The map constructor copies selected keys into string fields
 * through applyMemberMap and keeps the map in mMemberMap; the other constructor leaves the map and
 * all other fields null.
 */
package com.alritro.mmhelper.common.model;

import java.util.Map;

public class ChatRoomInfo {
    private String type;
    private String nickname;
    private String message;
    private String fans;
    private String concern;
    private String point;
    private String vip;
    private String avatarPath;
    private String scholarShip;
    private String memCard;
    private String address;
    private String remark;
    public String official;

    /**
     * Stores the caller's map object itself, not a copy, so later changes to it show here but do
     * not update fields already extracted from it.
     */
    public Map<String, Object> mMemberMap;

    public ChatRoomInfo(String type, String message, Map<String, Object> map) {
        this.type = type;
        this.message = message;
        applyMemberMap(map);
    }

    /**
     * A null map is stored and then throws NullPointerException on the first get. address and
     * remark are never read from the map.
     */
    private void applyMemberMap(Map<String, Object> map) {
        mMemberMap = map;

        // A missing or null nickname falls back to memCard; both values are cast, so a non-String
        // value there throws ClassCastException.
        if (map.get("nickname") == null) {
            setNickname((String) map.get("memCard"));
        } else {
            setNickname((String) map.get("nickname"));
        }

        setAvatarPath((String) map.get("avatarPath"));
        // Unlike the cast above, String.valueOf accepts any type, so a memCard of 42 becomes "42"
        // and an absent memCard becomes the text "null" rather than null.
        setMemCard(String.valueOf(map.get("memCard")));

        // Optional keys are copied only when present; a present key with a null value also yields
        // the text "null", while an absent key leaves the field null.
        if (map.containsKey("vip")) {
            setVIP(String.valueOf(map.get("vip")));
        }

        if(map.containsKey("concern")){
            setConcern(String.valueOf(map.get("concern")));
        }

        if(map.containsKey("fans")){
            setFans(String.valueOf(map.get("fans")));
        }

        if (map.containsKey("point")) {
            setPoint(String.valueOf(map.get("point")));
        }


        if (map.containsKey("scholarShip")) {
            setScholarShip(String.valueOf(map.get("scholarShip")));
        }

        if (map.containsKey("official")) {
            official = String.valueOf(map.get("official"));
        }
    }

    public ChatRoomInfo(String type, String nickname, String message) {
        this.nickname = nickname;
        this.message = message;
        this.type = type;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String types) {
        this.type = types;
    }

    /**
     * Only the exact string "1" counts, so a field set to "null" from the map reads as not VIP.
     */
    public boolean isVIP() {
        return vip!=null && vip.equals("1");
    }

    public boolean isOfficial(){
        return official!=null && official.equals("1");
    }

    public String getVIP() {
        return vip;
    }

    public void setVIP(String vip) {
        this.vip = vip;
    }

    public String getFans() {
        return fans;
    }

    public void setFans(String fans) {
        this.fans = fans;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public String getConcern() {
        return concern;
    }

    public void setConcern(String concern) {
        this.concern = concern;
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

    public String getMemCard() {
        return memCard;
    }

    public void setMemCard(String memCard) {
        this.memCard = memCard;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
