/*
 * One page of orders with its page number and size; OrderListResp treats a page with at least
 * pageSize orders as a sign that more remain.
 */
package com.alritro.mmhelper.http.response.eneity;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderList implements Serializable {
    public int pageNo;
    public int pageSize;
    public ArrayList<Order> datas;

    @Override
    public String toString() {
        return "OrderList{" +
                "pageNo=" + pageNo +
                ", pageSize=" + pageSize +
                ", datas=" + datas +
                '}';
    }
}
