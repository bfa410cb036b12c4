/*
 * Response for a shop search whose data wraps the found Shop list; unlike the address and order
 * responses, it defines no paging rule.
 */
package com.alritro.mmhelper.http.response;

import com.alritro.mmhelper.http.response.base.BaseResp;
import com.alritro.mmhelper.http.response.eneity.ShopListInfo;

public class FindShopResp extends BaseResp {
    public ShopListInfo data;
    @Override
    public String toString() {
        return super.toString() + "FindShopResp{" +
                "data=" + data +
                '}';
    }
}
