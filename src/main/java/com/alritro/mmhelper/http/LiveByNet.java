/*
 * Builds parameter maps for live-stream requests and sends each through HttpManager.request with
 * its own request code. Calls that identify the viewer read the signed-in member's card from
 * MemberInfo at the moment of the call. Paged lists use a fixed page size of 20.
 */
package com.alritro.mmhelper.http;

import com.alritro.mmhelper.common.model.MemberInfo;
import com.alritro.mmhelper.http.base.HttpManager;
import com.alritro.mmhelper.http.base.RequestListener;

import java.util.HashMap;
import java.util.Map;

public class LiveByNet {
    /**
     * 条件获取直播列表
     */
    public static void getLiveList(String p, int pageNo, RequestListener callback) {
        Map<String, String> params = new HashMap<>();
        // The current member's card is sent as passId. It is read on every call, not cached.
        params.put("passId", MemberInfo.getSharedInstance().getMember().getMemCard());
        // p is passed through as the videoTag filter.
        params.put("videoTag", p);
        // Page numbers go out as text, so the int is converted here.
        params.put("pageNo", "" + pageNo);
        params.put("pageSize", "20");
        HttpManager.request(207, params, callback);
    }

    /**
     * 观众评荐主播
     *
     * @param anchorMemcard
     * 主播memCard
     * @param nickname
     * 主播呢称
     */
    public static void rcmdAnchor(String anchorMemcard, String nickname, String webcastId, RequestListener callback) {
        Map<String, String> params = new HashMap<>();
        params.put("toMemcard", anchorMemcard);
        params.put("name", nickname);
        // The webcastId argument is sent under the mobile key.
        params.put("mobile", webcastId);
        // The sender is always the signed-in member; the recipient comes from the caller.
        params.put("fromMemcard", MemberInfo.getSharedInstance().getMember().getMemCard());
        HttpManager.request(505, params, callback);
    }

    /**
     * 获取观众推荐主播的记录
     *
     */
    public static void rcmdRecordList(int pageNo, RequestListener callback) {
        Map<String, String> params = new HashMap<>();
        params.put("fromMemcard", MemberInfo.getSharedInstance().getMember().getMemCard());
        params.put("pageNo", "" + pageNo);
        params.put("pageSize", "20");
        HttpManager.request(506, params, callback);
    }

    /**
     * 主播申请
     *
     */
    public static void applyAnchor(Map<String, String> map, RequestListener callback) {
        // Writes into the caller's map, so after return the caller's map also carries memCard.
        map.put("memCard", MemberInfo.getSharedInstance().getMember().getMemCard());
        HttpManager.request(507, map, callback);
    }

    /**
     * 发弹幕
     */
    public static void sendDanmaku(String anchorMemcard, String content, RequestListener callback) {
        Map<String, String> params = new HashMap<>();
        params.put("anchorMemcard", anchorMemcard);
        params.put("memCard", MemberInfo.getSharedInstance().getMember().getMemCard());
        params.put("content", content);
        // The anchor is identified by the caller's card; the sender is the signed-in member.
        HttpManager.request(508, params, callback);
    }
}
