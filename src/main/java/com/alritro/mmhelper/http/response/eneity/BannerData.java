package com.alritro.mmhelper.http.response.eneity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of banners; BannerResp does not derive paging from pageNo or pageSize.
 */
public class BannerData implements Serializable {
    public int pageNo;
    public int pageSize;
    public ArrayList<Banner> datas;

    @Override
    public String toString() {
        return "BannerData{" +
                "pageNo=" + pageNo +
                ", pageSize=" + pageSize +
                ", datas=" + datas +
                '}';
    }
}
