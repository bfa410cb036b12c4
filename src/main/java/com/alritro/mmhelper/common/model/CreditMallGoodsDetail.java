/*
 * Holds the detailed view of one goods item as fourteen public string fields with only a toString.
 * Compared with CreditMallGoods, it adds orderImg and detailImgs and has no marketPrice.
 * detailImgs is a single string, not a list, and nothing here parses prices or point values.
 */
package com.alritro.mmhelper.common.model;

import java.io.Serializable;

public class CreditMallGoodsDetail implements Serializable {
    public String pid;
    public String pimgUrl;
    public String orderImg;
    public String detailImgs;
    public String needPoint;
    public String pname;
    public String ctitle;
    public String descp;
    public String intoPice;
    public String shopId;
    public String shopName;
    public String exchangeNumber;
    public String salePrice;
    public String type;

    @Override
    public String toString() {
        // Prints all fourteen fields in declaration order, each in quotes; a null field appears as
        // 'null'.
        return "CreditMallGoodsDetail{" +
                "pid='" + pid + '\'' +
                ", pimgUrl='" + pimgUrl + '\'' +
                ", orderImg='" + orderImg + '\'' +
                ", detailImgs='" + detailImgs + '\'' +
                ", needPoint='" + needPoint + '\'' +
                ", pname='" + pname + '\'' +
                ", ctitle='" + ctitle + '\'' +
                ", descp='" + descp + '\'' +
                ", intoPice='" + intoPice + '\'' +
                ", shopId='" + shopId + '\'' +
                ", shopName='" + shopName + '\'' +
                ", exchangeNumber='" + exchangeNumber + '\'' +
                ", salePrice='" + salePrice + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
