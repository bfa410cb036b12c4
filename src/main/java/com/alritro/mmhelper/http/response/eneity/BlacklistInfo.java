/*
 * Wrapper around the blocked-user list; unlike AddressListInfo and OrderList, it has no paging
 * fields.
 */
package com.alritro.mmhelper.http.response.eneity;

import java.io.Serializable;
import java.util.ArrayList;

public class BlacklistInfo implements Serializable {
    public ArrayList<Blacklist> datas;

    @Override
    public String toString() {
        return "BlacklistInfo{" +
                "datas=" + datas +
                '}';
    }
}
