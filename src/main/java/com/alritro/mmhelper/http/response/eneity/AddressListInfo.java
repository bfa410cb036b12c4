/*
 * One page of addresses with its page number, page size and total count; AddressListResp compares
 * datas.size() to pageSize to decide whether to fetch more.
 */
package com.alritro.mmhelper.http.response.eneity;

import java.io.Serializable;
import java.util.ArrayList;

public class AddressListInfo implements Serializable {
    public int pageNo;
    public int pageSize;
    /**
     * totalCount is only carried and printed here, and the paging check in AddressListResp does
     * not use it.
     */
    public int totalCount;
    public ArrayList<Address> datas;

    @Override
    public String toString() {
        return "AddressListInfo{" +
                "pageNo=" + pageNo +
                ", pageSize=" + pageSize +
                ", totalCount=" + totalCount +
                ", datas=" + datas +
                '}';
    }
}
