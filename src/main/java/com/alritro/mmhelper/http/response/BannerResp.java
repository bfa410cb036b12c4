/*
 * Response wrapping BannerData, which holds a page of Banner entries and optionally the content
 * lists; getData returns the same BannerData reference the field holds.
 */
package com.alritro.mmhelper.http.response;

import com.alritro.mmhelper.http.response.base.BaseResp;
import com.alritro.mmhelper.http.response.eneity.BannerData;

public class BannerResp extends BaseResp {
    public BannerData data;

    public BannerData getData() {
        return data;
    }

    @Override
    public String toString() {
        return super.toString() + "BannerResp{" +
                "data=" + data +
                '}';
    }
}
