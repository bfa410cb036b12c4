/*
 * Holds one exchange record as a serializable bean of three strings with pass-through accessors.
 */
package com.alritro.mmhelper.common.model;

import java.io.Serializable;

/**
 * 兑换记录
 *
 */
public class ExchangeRecord implements Serializable {
    private String exchangeAmount;//兑换金额
    private String exchangeTime;//兑换时间
    /**
     * The accessors keep the field's spelling, getExchageDesc and setExchageDesc, so callers and
     * bean-style mappers must use that exact name.
     */
    private String exchageDesc;//兑换说明

    public String getExchangeAmount() {
        return this.exchangeAmount;
    }

    public void setExchangeAmount(String exchangeAmount) {
        this.exchangeAmount = exchangeAmount;
    }

    public String getExchangeTime() {
        return this.exchangeTime;
    }

    public void setExchangeTime(String exchangeTime) {
        this.exchangeTime = exchangeTime;
    }

    public String getExchageDesc() {
        return this.exchageDesc;
    }

    public void setExchageDesc(String exchageDesc) {
        this.exchageDesc = exchageDesc;
    }
}
