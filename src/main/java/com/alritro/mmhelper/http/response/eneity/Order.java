/*
 * Serializable order record covering the product, quantity, prices, points, time, source, status
 * and shipping details, with one helper that tests the order's source.
 */
package com.alritro.mmhelper.http.response.eneity;

import java.io.Serializable;

public class Order implements Serializable {
    public String orderId;//订单id
    public String orderNo;//订单编号
    public String productId;//商品sku
    public String productName;//商品名称
    public String productCtitle;//商品描述
    public String orderImage;//商品图片
    /**
     * unitPrice is the only float price; salePrice, totalPrice, exchangePoint and totalPoint stay
     * strings, so arithmetic across them needs parsing first.
     */
    public float unitPrice;//商品单价
    public String salePrice;//销售价
    public int tradeNumber;//购买数量
    public String totalPrice;//订单金额
    public String orderCommitTime;//下单时间
    /**
     * orderSource and orderStatus are int codes, and isFromCreditMall tests orderSource against
     * one fixed value.
     */
    public int orderSource;//订单来源
    public int orderStatus;//订单状态
    public String userName;//收货地址姓名
    public String mobileNo;//手机号码
    public String address;//收货地址
    public String exchangePoint;//积分价格
    public String totalPoint;//积分总价
    public String type;//商品类型

    @Override
    public String toString() {
        return "Order{" +
                "orderId='" + orderId + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productCtitle='" + productCtitle + '\'' +
                ", orderImage='" + orderImage + '\'' +
                ", unitPrice=" + unitPrice +
                ", salePrice='" + salePrice + '\'' +
                ", tradeNumber=" + tradeNumber +
                ", totalPrice='" + totalPrice + '\'' +
                ", orderCommitTime='" + orderCommitTime + '\'' +
                ", orderSource=" + orderSource +
                ", orderStatus=" + orderStatus +
                ", userName='" + userName + '\'' +
                ", mobileNo='" + mobileNo + '\'' +
                ", address='" + address + '\'' +
                ", exchangePoint='" + exchangePoint + '\'' +
                ", totalPoint='" + totalPoint + '\'' +
                ", type='" + type + '\'' +
                '}';
    }

    /**
     * True only when orderSource equals 150004 exactly; any other value gives false, including the
     * default 0 of an unset field.
     */
    public boolean isFromCreditMall(){
        return  150004 == orderSource;
    }
}
