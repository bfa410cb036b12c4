/*
 * Requests the area lists that feed the province, city and district picker through HttpManager.
 * One call returns the provinces; the other returns the children of a given province or city code.
 */
package com.alritro.mmhelper.http;

import com.alritro.mmhelper.http.base.HttpManager;
import com.alritro.mmhelper.http.base.RequestListener;

import java.util.HashMap;
import java.util.Map;

public class AreaByNet {
    /**
     * 获取省份列表
     */
    public static void getProvinceList(RequestListener callback) {
        // No parameters are needed for the province list.
        HttpManager.request(252, new HashMap<String, String>(), callback);
    }

    /**
     * 获取城市列表 或者 县区列表
     *
     * @param code 如果是传入省的code 就获取城市列表如果是传入城市的code就获取县区列表
     */
    public static void getCityDistrictList(String code, RequestListener callback) {

        // Cancels any still-pending lookup with the same tag first. Cities and districts share
        // this tag, so a new lookup of either kind drops the older one, and a stale list cannot
        // arrive after a newer choice.
        HttpManager.cancelTag("getCityDistrictList");
        Map<String, String> params = new HashMap<>();
        params.put("pcode", code);
        HttpManager.request(240, params, callback, "getCityDistrictList");
    }
}
