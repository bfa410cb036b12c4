/*
 * Wrapper around the Shop list that FindShopResp holds, with no page fields.
 */
package com.alritro.mmhelper.http.response.eneity;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopListInfo  implements Serializable {
    public ArrayList<Shop> datas;

    @Override
    public String toString() {
        return "ShopListInfo{" +
                "datas=" + datas +
                '}';
    }
}
