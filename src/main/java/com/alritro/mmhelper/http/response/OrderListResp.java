/*
 * Response for one page of orders, pairing BaseResp's status with an OrderList page.
 */
package com.alritro.mmhelper.http.response;

import com.alritro.mmhelper.http.response.base.BaseResp;
import com.alritro.mmhelper.http.response.eneity.OrderList;

public class OrderListResp extends BaseResp {
    public OrderList data;

    @Override
    public String toString() {
        return super.toString() + "OrderListResp{" +
                "data=" + data +
                '}';
    }

    /**
     * Uses the same full-page rule as AddressListResp, so 20 orders against a pageSize of 20 gives
     * true; this class does not implement Pageable, so callers reach the method only through the
     * concrete type.
     */
    public boolean hasNextPage() {
        return data != null && data.datas != null && data.datas.size() >= data.pageSize;
    }
}
