/*
 * Holds one saved delivery address for a user as a serializable bean with pass-through getters and
 * setters and no validation, so the strings start null and the default flag starts false until
 * set.
 */
package com.alritro.mmhelper.common.model;

import java.io.Serializable;

/**
 * 用户的收获地址
 *
 */
public class AddressInfo implements Serializable {
    private String id;//地址编号
    private String personName;//联系人姓名
    private String phoneNum;//联系人手机号
    private String areaInfo;//所在区域
    private String detailAddr;//详细地址
    private boolean defaultFlag;//是否为默认地址

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPersonName() {
        return this.personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getPhoneNum() {
        return this.phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getAreaInfo() {
        return this.areaInfo;
    }

    public void setAreaInfo(String areaInfo) {
        this.areaInfo = areaInfo;
    }

    public String getDetailAddr() {
        return this.detailAddr;
    }

    public void setDetailAddr(String detailAddr) {
        this.detailAddr = detailAddr;
    }

    /**
     * The accessor pair is named isDefault and setDefault rather than after the field defaultFlag,
     * so bean-style introspection reports a boolean property called default, not defaultFlag.
     */
    public boolean isDefault() {
        return defaultFlag;
    }

    public void setDefault(boolean aDefault) {
        this.defaultFlag = aDefault;
    }
}
