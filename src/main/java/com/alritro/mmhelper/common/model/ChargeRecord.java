/*
 * Holds one top-up record as a serializable bean of five strings, each passed through unchanged by
 * its getter and setter.
 */
package com.alritro.mmhelper.common.model;

import java.io.Serializable;

/**
 * 充值记录
 *
 *
 */
public class ChargeRecord implements Serializable {
    private String id;//订单号
    /**
     * The amount is kept as a string, so arithmetic, formatting and the handling of malformed
     * amounts are left to the caller.
     */
    private String money;//充值金额
    private String payType;//充值方式
    private String payTime;//充值时间
    private String payDesc;//充值描述

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMoney() {
        return this.money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getPayType() {
        return this.payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayTime() {
        return this.payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getPayDesc() {
        return this.payDesc;
    }

    public void setPayDesc(String payDesc) {
        this.payDesc = payDesc;
    }
}
