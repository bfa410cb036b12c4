/*
 * Holds nine string attributes for a live header as a serializable bean with private fields and
 * pass-through accessors.
 */
package com.alritro.mmhelper.common.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class's members, and changing
 * them stops earlier serialized copies from deserializing.
 */
public class LiveHeadInfo implements Serializable{
    /**主播昵称**/
    private String nickname;
    /**主播账号**/
    private String passId;
    /**主播地址**/
    private String address;
    /**关注**/
    private String concern;
    /**粉丝**/
    private String fans;
    /**聚爱**/
    private String acer;
    /**票房**/
    private String boxOffice;
    /**明星**/
    private String star;
    /**vip**/
    private  String vip;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * The accessor pair is spelled getPassld and setPassld while the field is passId, so
     * bean-style mapping sees a property named passld, not passId, and callers must use this exact
     * spelling.
     */
    public String getPassld() {
        return passId;
    }

    public void setPassld(String passId) {
        this.passId = passId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getConcern() {
        return concern;
    }

    public void setConcern(String concern) {
        this.concern = concern;
    }

    public String getFans() {
        return fans;
    }

    public void setFans(String fans) {
        this.fans = fans;
    }

    public String getAcer() {
        return acer;
    }

    public void setAcer(String acer) {
        this.acer = acer;
    }

    public String getBoxOffice() {
        return boxOffice;
    }

    public void setBoxOffice(String boxOffice) {
        this.boxOffice = boxOffice;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
