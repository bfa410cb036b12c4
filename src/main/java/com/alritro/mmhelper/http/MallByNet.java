/*
 * Request builders for the points mall: ads, goods, orders, delivery addresses, exchange records
 * and payment. Each method fills a string map and passes it with a request code to
 * HttpManager.request. Member-specific calls add passId from MemberInfo at call time, except
 * payOrder, which sends memCard. Optional values are left out of the map when empty rather than
 * sent blank. orderList is the only method that cancels earlier requests, which it does by tag.
 */
package com.alritro.mmhelper.http;

import android.text.TextUtils;

import com.alritro.mmhelper.common.model.MemberInfo;
import com.alritro.mmhelper.http.base.HttpManager;
import com.alritro.mmhelper.http.base.RequestListener;

import java.util.HashMap;
import java.util.Map;

public class MallByNet {
    /**
     * 积分商城广告
     */
    public static void creditMallAd(RequestListener callback) {
        Map<String, String> params = new HashMap<>();
        // The ad call always asks for the first page of three items with a fixed channel value.
        params.put("pageNo", "1");
        params.put("pageSize", "3");
        params.put("channel", "3");
        HttpManager.request(226, params, callback);
    }

    /**
     * 积分商城商品列表
     */
    public static void creditMallGoodsList(Integer productType, int pageNo, RequestListener callback) {
        Map<String, String> params = new HashMap<>();

        params.put("pageNo", "" + pageNo);
        params.put("pageSize", "20");

        // A null productType leaves out type, so the goods list is not filtered by type.
        if (productType != null)
            params.put("type", String.valueOf(productType));
        HttpManager.request(227, params, callback);
    }

    /**
     * 获取商品详情
     */
    public static void creditMallGoodsDetail(String goodsId, RequestListener callback) {
        Map<String, String> params = new HashMap<>();
        params.put("pid", goodsId);
        HttpManager.request(228, params, callback);
    }


    /**
     * 积分商城兑换也提交订单
     */
    public static void commitOrder(String type,String goodsId, String number, String recieveAdressId, String message, RequestListener callback) {
        Map<String, String> params = new HashMap<>();
        // Orders are committed for the signed-in member. The other values are passed through as
        // given.
        params.put("passId", MemberInfo.getSharedInstance().getMember().getPassId());
        params.put("productId", goodsId);
        params.put("exchangeNumber", number);
        params.put("addressId", recieveAdressId);
        params.put("orderNote", message);
        params.put("type",type);
        HttpManager.request(229, params, callback);
    }

    /**
     * 获取订单列表
     */
    public static void orderList(String pageNo, String state,RequestListener callback) {

        // Each state has its own tag. For example, state "2" gives "orderList2", and a null state
        // gives "orderListnull". A new request on the same state cancels the pending one, while
        // requests for other states are left running.
        HttpManager.cancelTag("orderList"+state);
        Map<String, String> params = new HashMap<>();
        params.put("passId", MemberInfo.getSharedInstance().getMember().getPassId());
        params.put("pageNo",pageNo);
        params.put("pageSize", "20");
        // A null or empty state sends no state parameter.
        if(!TextUtils.isEmpty(state)){
            params.put("state",state);
        }
        HttpManager.request(230, params, callback,"orderList"+state);
    }

    /**
     * 获取订单详情
     */
    public static void orderDetail(String orderId, RequestListener callback) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        HttpManager.request(231, params, callback);
    }

    /**
     * 确认收货
     */
    public static void orderReceipt(String orderId, RequestListener callback) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId",orderId);
        HttpManager.request(232, params, callback);
    }

    /**
     * 删除订单
     */
    public static void deleteOrder(String orderId, RequestListener callback) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId",orderId);
        HttpManager.request(233, params, callback);
    }

    /**
     * 获取地址列表
     */
    public static void addressList(String pageNo, RequestListener callback) {
        Map<String, String> params = new HashMap<>();
        // Address pages are fixed at 20 entries for the signed-in member.
        params.put("passId", MemberInfo.getSharedInstance().getMember().getPassId());
        params.put("pageNo",pageNo);
        params.put("pageSize", "20");
        HttpManager.request(234, params, callback);
    }

    /**
     * 获取地址详情
     */
    public static void addressDetail(String addressId, RequestListener callback) {
        Map<String, String> params = new HashMap<>();
        params.put("addressId",addressId);
        HttpManager.request(235, params, callback);
    }

    /**
     * 添加地址
     */
    public static void newAddress(String username, String mobileno, String provinceCode,
                                  String provinceName, String cityCode, String cityName,
                                  String countyCode, String countyName, String addressDetail,
                                  boolean isDefault, String lng,String lat,RequestListener callback) {
        Map<String, String> params = new HashMap<>();
        params.put("passId", MemberInfo.getSharedInstance().getMember().getPassId());
        params.put("username",username);
        params.put("mobileno",mobileno);

        // Each area code is sent only when non-empty, but its name is always sent, so an address
        // can be saved by name alone.
        if(!TextUtils.isEmpty(provinceCode))
            params.put("provinceId",provinceCode);
        params.put("province",provinceName);

        if(!TextUtils.isEmpty(cityCode))
            params.put("cityId", cityCode);
        params.put("city",cityName);

        if(!TextUtils.isEmpty(countyCode))
            params.put("countyId", countyCode);
        params.put("county",countyName);

        params.put("addressDetail",addressDetail);
        // The default flag goes out as "1" or "0".
        params.put("def",isDefault?"1":"0");

        // Coordinates are optional and are omitted when empty.
        if(!TextUtils.isEmpty(lng))
            params.put("lng",lng);
        if(!TextUtils.isEmpty(lat))
            params.put("lat",lat);
        HttpManager.request(236, params, callback);
    }

    /**
     * 编辑地址
     */
    public static void updateAddress(String id, String username, String mobileno, String provinceCode,
                                     String provinceName, String cityCode, String cityName,
                                     String countyCode, String countyName, String addressDetail,
                                     boolean isDefault, String lng,String lat,RequestListener callback) {
        // Uses the same request code and fields as newAddress; the only addition is addressId.
        Map<String, String> params = new HashMap<>();
        params.put("passId", MemberInfo.getSharedInstance().getMember().getPassId());

        params.put("addressId",id);
        params.put("username",username);
        params.put("mobileno",mobileno);

        if(!TextUtils.isEmpty(provinceCode))
            params.put("provinceId",provinceCode);
        params.put("province",provinceName);

        if(!TextUtils.isEmpty(cityCode))
            params.put("cityId", cityCode);
        params.put("city",cityName);

        if(!TextUtils.isEmpty(countyCode))
            params.put("countyId", countyCode);
        params.put("county",countyName);

        params.put("addressDetail",addressDetail);
        params.put("def",isDefault?"1":"0");
        if(!TextUtils.isEmpty(lng)){
            params.put("lng",lng);
        }
        if(!TextUtils.isEmpty(lat)){
            params.put("lat",lat);
        }
        // Sent with the same request code as newAddress.
        HttpManager.request(236, params, callback);
    }

    /**
     * 删除地址
     */
    public static void deleteAddress(String addressId,RequestListener callback) {
        Map<String, String> params = new HashMap<>();
        params.put("addressId",addressId);
        HttpManager.request(237, params, callback);
    }

    /**
     * 设置默认地址
     */
    public static void setDefaultAddress(String addressId,RequestListener callback) {
        Map<String, String> params = new HashMap<>();
        params.put("passId", MemberInfo.getSharedInstance().getMember().getPassId());
        params.put("addressId",addressId);
        // Sends both the member and the address so the server can switch the member's default.
        HttpManager.request(238, params, callback);
    }

    /**
     * 获取兑换记录
     */
    public static void exchangeRecord(String pageNo,RequestListener callback) {
        Map<String, String> params = new HashMap<>();
        // Exchange records are paged like the address list, 20 per page.
        params.put("passId", MemberInfo.getSharedInstance().getMember().getPassId());
        params.put("pageNo",pageNo);
        params.put("pageSize", "20");
        HttpManager.request(239, params, callback);
    }

    /**
     * 支付订单
     */
    public static void payOrder(String orderId,RequestListener callback) {
        Map<String, String> params = new HashMap<>();
        // Payment identifies the member by card rather than passId.
        params.put("memCard", MemberInfo.getSharedInstance().getMember().getMemCard());
        params.put("orderId",orderId);
        HttpManager.request(256, params, callback);
    }
}
