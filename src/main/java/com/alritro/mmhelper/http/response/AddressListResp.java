/*
 * Response for one page of addresses: BaseResp carries the code and message, data carries the
 * page, and hasNextPage judges from that page alone whether to request another.
 */
package com.alritro.mmhelper.http.response;

import com.alritro.mmhelper.http.response.base.BaseResp;
import com.alritro.mmhelper.http.response.design.Pageable;
import com.alritro.mmhelper.http.response.eneity.AddressListInfo;

import java.io.Serializable;

/**
 * BaseResp is not Serializable, so Java serialization writes only data; after deserialization,
 * code and message come from BaseResp's initializers, which are 0 and an empty string.
 */
public class AddressListResp extends BaseResp implements Pageable, Serializable {
    public AddressListInfo data;

    @Override
    public String toString() {
        return super.toString() + "AddressListResp{" +
                "data=" + data +
                '}';
    }

    /**
     * A full page is taken to mean more may follow: a pageSize of 10 with 10 items gives true, and
     * 7 items gives false; a null data or null list gives false.
     */
    @Override
    public boolean hasNextPage() {
        return data != null && data.datas != null && data.datas.size() >= data.pageSize;
    }
}
