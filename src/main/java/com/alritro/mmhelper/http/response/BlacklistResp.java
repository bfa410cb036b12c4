/*
 * Response whose data wraps the blacklist entries; the toString output is BaseResp's text followed
 * directly by this class's own braces.
 */
package com.alritro.mmhelper.http.response;

import com.alritro.mmhelper.http.response.base.BaseResp;
import com.alritro.mmhelper.http.response.eneity.BlacklistInfo;

public class BlacklistResp extends BaseResp {
    public BlacklistInfo data;

    @Override
    public String toString() {
        return super.toString() + "BlacklistResp{" +
                "data=" + data +
                '}';
    }
}
