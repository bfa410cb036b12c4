/*
 * Builds requests for shop lists, shop categories and store service lists, and sends them through
 * HttpManager.request. Location filters are added only when non-empty, so a missing coordinate or
 * area code is left out rather than sent blank.
 */
package com.alritro.mmhelper.http;

import android.text.TextUtils;

import com.alritro.mmhelper.http.base.HttpManager;
import com.alritro.mmhelper.http.base.RequestListener;

import java.util.HashMap;
import java.util.Map;

public class ShopByNet {
    /**
     * 获取商家列表
     */
    public static void findShop(String longitude, String latitude, String provinceId, String cityId, String districtId, RequestListener callback) {
        Map<String, String> params = new HashMap<>();
        if(!TextUtils.isEmpty(longitude))
            params.put("lng", longitude);

        if(!TextUtils.isEmpty(latitude))
            params.put("lat", latitude);

        if(!TextUtils.isEmpty(provinceId))
            params.put("provinceId", provinceId);

        if(!TextUtils.isEmpty(cityId))
            params.put("cityId", cityId);

        // The district code is sent under the countyId key.
        if(!TextUtils.isEmpty(districtId))
            params.put("countyId", districtId);
        HttpManager.request(242, params, callback);
    }


    /**
     * 获取商家分类列表
     */
    public static void findCategory(RequestListener callback) {
        Map<String, String> params = new HashMap<>();
        // Categories need no parameters.
        HttpManager.request(243, params, callback);
    }

    /**
     * 获取门店服务列表
     */
    public static void findService(String longitude, String latitude, String provinceId, String cityId, String districtId, String otype, RequestListener callback){
        Map<String,String> params = new HashMap<>();
        if(!TextUtils.isEmpty(longitude))
            params.put("lng",longitude);

        if(!TextUtils.isEmpty(latitude))
            params.put("lat",latitude);

        if(!TextUtils.isEmpty(provinceId))
            params.put("provinceId",provinceId);

        if(!TextUtils.isEmpty(cityId))
            params.put("cityId",cityId);

        // countyId 不提交
        if(!TextUtils.isEmpty(districtId)) {
        }

        // The service type is always put into the map, even when null or empty, unlike the
        // location fields.
        params.put("otype",otype);
        HttpManager.request(244, params, callback);
    }
}
