/*
 * Holds one goods listing as thirteen public string fields with no logic beyond toString;
 * numeric-looking values such as needPoint, marketPrice and salePrice stay unparsed strings, so
 * callers must handle empty or malformed text.
 */
package com.alritro.mmhelper.common.model;

import java.io.Serializable;

public class CreditMallGoods implements Serializable {
    public String pid;
    public String pimgUrl;
    public String needPoint;
    public String pname;
    public String ctitle;
    public String descp;
    public String intoPice;
    public String marketPrice;
    public String shopId;
    public String shopName;
    public String exchangeNumber;
    public String salePrice;
    public String type;

    @Override
    public String toString() {
        // Prints all thirteen fields in declaration order, each in quotes; a null field appears as
        // 'null'.
        return "CreditMallGoods{" +
                "pid='" + pid + '\'' +
                ", pimgUrl='" + pimgUrl + '\'' +
                ", needPoint='" + needPoint + '\'' +
                ", pname='" + pname + '\'' +
                ", ctitle='" + ctitle + '\'' +
                ", descp='" + descp + '\'' +
                ", intoPice='" + intoPice + '\'' +
                ", marketPrice='" + marketPrice + '\'' +
                ", shopId='" + shopId + '\'' +
                ", shopName='" + shopName + '\'' +
                ", exchangeNumber='" + exchangeNumber + '\'' +
                ", salePrice='" + salePrice + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
