/*
 * Sends every numbered server request: it picks an endpoint by the integer type, turns the
 * parameter map into JSON, encrypts and signs it, and appends the result to that endpoint's
 * address to form a GET URL. The JSON variant goes through one shared Volley queue with a
 * 30-second timeout and no retries, and forwards the parsed answer or the error to a
 * RequestListener through the two adapter classes at the end. The StringCallback variant builds
 * the same URL but sends it through OkHttpUtils and hands back the body as text. Requests given a
 * tag can later be cancelled together with cancelTag.
 */
package com.alritro.mmhelper.http.base;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.alritro.mmhelper.base.BaseApplication;
import com.alritro.mmhelper.base.Constant;
import com.alritro.mmhelper.common.util.AESUtil;
import com.alritro.mmhelper.common.util.GsonUtils;
import com.alritro.mmhelper.common.util.MD5Util;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * http请求管理器
 * 
 */
public class HttpManager {
    /**
     * Created on first use and shared by every Volley request; cancelTag acts on this one queue.
     */
    private static RequestQueue sRequestQueue;

    /**
     * synchronized so two threads racing on the first call cannot create two queues; the
     * application context keeps the queue from holding any activity.
     */
    private static synchronized RequestQueue getRequestQueue() {
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(BaseApplication.globalContext);
        }
        return sRequestQueue;
    }

    private static RetryPolicy createRetryPolicy() {
        int socketTimeout = 30000;// 30 seconds
        int maxRetries = 0;// 最大的重试次数，为0则不重试
        float backoffMultiplier = 1f;
        // With 0 retries each request gets a single attempt of up to 30 seconds, so the backoff
        // multiplier has no effect.
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout,
                maxRetries, backoffMultiplier);
        return retryPolicy;
    }

    /**
     * 按通信标识取消消息
     */
    public static void cancelTag(String tag) {
        // Cancels only requests given this tag; Volley then skips their listeners, and requests
        // sent without a tag are not reached.
        getRequestQueue().cancelAll(tag);
    }

    /**
     * 请求数据
     */
    public static void request(int type, Map<String, String> paramMap,
            RequestListener listener) {
        // Sends without a tag, so this request cannot be cancelled through cancelTag.
        request(type, paramMap, listener, null);
    }

    /**
     * 请求数据
     * 
     * @param tag 通信标识
     */
    public static void request(int type, Map<String, String> paramMap,
            RequestListener listener, String tag) {
        Response.Listener<JSONObject> jsonObjectListener = new VolleyResponseListener(
                type, listener);
        Response.ErrorListener errorListener = new VolleyErrorListener(type,
                listener);
        // A null JSON body makes Volley send a GET, so the encrypted parameters travel only in the
        // URL.
        JsonRequest<JSONObject> request = new JsonObjectRequest(
                buildUrl(type, paramMap), null, jsonObjectListener,
                errorListener);
        // A null or empty tag leaves the request untagged.
        if (!TextUtils.isEmpty(tag)) {
            request.setTag(tag);
        }
        // 设置网络请求最大超时时间或重试次数
        request.setRetryPolicy(createRetryPolicy());
        // Volley delivers results on the main thread by default, so the listeners may touch the
        // UI.
        getRequestQueue().add(request);
    }

    /**
     * 请求数据, the answer as text (okhttputils)
     */
    public static void request(int type, Map<String, String> paramMap, StringCallback callback) {
        // Same URL as the JSON variant, but with no tag, retry policy or response logging; the
        // callback receives the raw response text.
        OkHttpUtils.get().url(buildUrl(type, paramMap)).build().execute(callback);
    }

    private static String buildUrl(int type, Map<String, String> paramMap) {
        String postData = null;
        String sign = null;
        // The map becomes JSON, the JSON is AES-encrypted, the ciphertext is MD5-signed, and the
        // payload ends up as the ciphertext followed by &sign= and the signature.
        String jsonStr = GsonUtils.mapToJson(paramMap);

        try {
            postData = AESUtil.encrypt(jsonStr, "YOUR_AES_KEY_16B", "YOUR_AES_KEY_16B");
            // The signature is computed over the encrypted text, not the plain JSON, with the same
            // key string as the encryption.
            sign = MD5Util.sign(postData, "YOUR_AES_KEY_16B", "UTF-8");
            postData = postData + "&sign=" + sign;
        } catch (Exception e) {
            e.printStackTrace();
            postData = null;
        }

        StringBuffer buffer = new StringBuffer();
        // Each case appends the payload to a fixed endpoint prefix from Constant; a type with no
        // case, such as 249 or 254, appends nothing and yields an empty URL. UserByNet uses types
        // 200, 203 to 205, 209, 218, 221 to 225, 245, 246, 258, 501, 504 and 509.
        switch (type) {
        case 200:
            buffer.append(Constant.LOGIN_URL).append(postData);
            break;
        case 201:
            buffer.append(Constant.VERIFY_CODE_URL).append(postData);
            break;
        case 202:
            buffer.append(Constant.REGISTER_URL).append(postData);
            break;
        case 203:
            buffer.append(Constant.MYCONCERN_URL).append(postData);
            break;
        case 204:
            buffer.append(Constant.MYFANS_URL).append(postData);
            break;
        case 205:
            buffer.append(Constant.ADD_CONCERN_URL).append(postData);
            break;
        case 206:
            // 用户搜索
            StringBuffer searchUrl = new StringBuffer();
            searchUrl.append(Constant.SEARCH_USERLIST_URL).append(postData);
            String urlTmp = null;
            try {
                // Rebuilds the string from its platform-charset bytes read back as UTF-8; on
                // Android, whose default charset is UTF-8, the text comes out unchanged.
                urlTmp = new String(searchUrl.toString().getBytes(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            buffer.append(urlTmp);
            break;
        case 207:
            buffer.append(Constant.LIVE_GETLIST_URL).append(postData);
            break;
        case 208:
            buffer.append(Constant.PAY_GETORDER_URL).append(postData);
            break;
        case 209:
            buffer.append(Constant.PAY_GETPAYLIST_URL).append(postData);
            break;
        case 210:
            buffer.append(Constant.GET_EARN_DATA_URL).append(postData);
            break;
        case 211:
            buffer.append(Constant.EXCHANGE_URL).append(postData);
            break;
        case 212:
            buffer.append(Constant.CHECK_VERIF_CODE_URL).append(postData);
            break;
        case 213:
            buffer.append(Constant.APPLY_WITHDRAW_URL).append(postData);
            break;
        case 214:
            buffer.append(Constant.WITHDRAW_RECORDLIST_URL).append(postData);
            break;
        case 215:
            buffer.append(Constant.EXCHANGE_RECORDLIST_URL).append(postData);
            break;
        case 216:
            buffer.append(Constant.GET_ADS_URL).append(postData);
            break;
        case 217:
            buffer.append(Constant.GET_UPDATE_VERSIONINFO_URL).append(postData);
            break;
        case 218:
            buffer.append(Constant.SAVE_USERINFO_URL).append(postData);
            break;
        case 219:
            buffer.append(Constant.SET_PASSWORD_URL).append(postData);
            break;
        case 220:
            buffer.append(Constant.COMMIT_FEEDBACK_URL).append(postData);
            break;
        case 221:
            buffer.append(Constant.ADDRESS_SHARE_APP_URL).append(postData);
            break;
        case 222:
            buffer.append(Constant.ADDRESS_CONCERN_REMIND_URL).append(postData);
            break;
        case 223:
            buffer.append(Constant.ADDRESS_LIVE_REMIND_URL).append(postData);
            break;
        case 224:
            buffer.append(Constant.GET_MYINFO_URL).append(postData);
            break;
        case 225:
            buffer.append(Constant.DELETE_PHOTO_URL).append(postData);
            break;
        case 226:
            buffer.append(Constant.CREDIT_MALL_AD_URL).append(postData);
            break;
        case 227:
            buffer.append(Constant.CREDIT_MALL_GOODS_LIST_URL).append(postData);
            break;
        case 228:
            buffer.append(Constant.CREDIT_MALL_GOODS_DETAIL_URL).append(
                    postData);
            break;
        case 229:
            buffer.append(Constant.ORDER_COMMIT_URL).append(postData);
            break;
        case 230:
            buffer.append(Constant.ORDER_LIST_URL).append(postData);
            break;
        case 231:
            buffer.append(Constant.ORDER_DETAIL_URL).append(postData);
            break;
        case 232:
            buffer.append(Constant.ORDER_RECEIPT_URL).append(postData);
            break;
        case 233:
            buffer.append(Constant.ORDER_DELETE_URL).append(postData);
            break;
        case 234:
            buffer.append(Constant.ADDRESS_LIST_URL).append(postData);
            break;
        case 235:
            buffer.append(Constant.ADDRESS_DETAIL_URL).append(postData);
            break;
        case 236:
            buffer.append(Constant.ADDRESS_SAVE_URL).append(postData);
            break;
        case 237:
            buffer.append(Constant.ADDRESS_DELETE_URL).append(postData);
            break;
        case 238:
            buffer.append(Constant.ADDRESS_DEFAULT_URL).append(postData);
            break;
        case 239:
            buffer.append(Constant.EXCHANGE_RECORD_URL).append(postData);
            break;
        case 240:
            buffer.append(Constant.PCD_LIST_URL).append(postData);
            break;
        case 241:
            buffer.append(Constant.FORGET_PWD_URL).append(postData);
            break;
        case 242:
            buffer.append(Constant.FIND_SHOP_URL).append(postData);
            break;
        case 243:
            buffer.append(Constant.FIND_CATEGORY_URL).append(postData);
            break;
        case 244:
            buffer.append(Constant.FIND_SERVICE_URL).append(postData);
            break;
        case 245:
            buffer.append(Constant.BLACK_LIST_URL).append(postData);
            break;
        case 246:
            buffer.append(Constant.BLACK_LIST_RELIEVE_URL).append(postData);
            break;
        case 247:
            buffer.append(Constant.DO_PULL_BLACK_URL).append(postData);
            break;
        case 248:
            buffer.append(Constant.ANCHOR_CONFIRM_URL).append(postData);
            break;
        case 250:
            buffer.append(Constant.ORGAN_GETCATELIST_URL).append(postData);
            break;
        case 251:
            buffer.append(Constant.ORGAN_GETORGANLIST_URL).append(postData);
            break;
        case 252:
            buffer.append(Constant.GET_QUERY_CITY_URL).append(postData);
            break;
        case 253:
            buffer.append(Constant.SHOP_GETLIST_URL).append(postData);
            break;
        case 255:
            buffer.append(Constant.ADDRESS_GETLIST_URL).append(postData);
            break;
        case 256:
            buffer.append(Constant.ORDER_PAY_URL).append(postData);
            break;
        case 257:
            buffer.append(Constant.APP_START_PAGE_URL).append(postData);
            break;
        case 258:
            buffer.append(Constant.DAILY_LIVE_SHARE_URL).append(postData);
            break;
        case 300:
            buffer.append(Constant.ANCHOR_URL).append(postData);
            break;
        case 301:
            buffer.append(Constant.LIVE_URL).append(postData);
            break;
        case 302:
            buffer.append(Constant.LIVE_END_URL).append(postData);
            break;
        case 303:
            buffer.append(Constant.REPORT_URL).append(postData);
            break;
        case 304:
            buffer.append(Constant.GIFT_URL).append(postData);
            break;
        case 305:
            buffer.append(Constant.CLOSE_LIVE_URL).append(postData);
            break;
        case 501:
            buffer.append(Constant.GET_OTHERINFO_URL).append(postData);
            break;
        case 502:
            buffer.append(Constant.BABY_NOTICE_URL).append(postData);
            break;
        case 503:
            buffer.append(Constant.BABY_NOTICE_INFO_URL).append(postData);
            break;
        case 504:
            buffer.append(Constant.LIVE_CONTRIBUTE_TOP_LIST_URL)
                    .append(postData);
            break;
        case 505:
            buffer.append(Constant.RCMD_ANCHOR_URL).append(postData);
            break;
        case 506:
            buffer.append(Constant.RCMD_LIST_URL).append(postData);
            break;
        case 507:
            buffer.append(Constant.APPLY_ANCHOR_URL).append(postData);
            break;
        case 508:
            buffer.append(Constant.SEND_DANMAKU_URL).append(postData);
            break;
        case 509:
            buffer.append(Constant.SET_AVATAR_BY_ALBUM_URL).append(postData);
            break;
        }
        // The whole URL, encrypted payload and sign included, goes to the info log.
        Log.i("Http Request", "URL--->" + buffer.toString());
        return buffer.toString();
    }

    /**
     * Adapts Volley's success callback to RequestListener; type is kept only for the log line.
     */
    static class VolleyResponseListener implements Response.Listener<JSONObject> {
        private final int type;
        private final RequestListener listener;

        VolleyResponseListener(int type, RequestListener listener) {
            this.type = type;
            this.listener = listener;
        }

        @Override
        public void onResponse(JSONObject response) {
            Log.i("Http Response", type + "--->" + response);
            // Every parsed JSON answer lands in onSuccess whatever code it carries, so checking
            // the code is up to the listener; with a null listener the answer is only logged.
            if (listener != null) {
                listener.onSuccess(response);
            }
        }
    }

    /**
     * Adapts Volley's error callback; timeouts, HTTP error statuses and bodies that are not valid
     * JSON all arrive here.
     */
    static class VolleyErrorListener implements Response.ErrorListener {
        private final int type;
        private final RequestListener listener;

        VolleyErrorListener(int type, RequestListener listener) {
            this.type = type;
            this.listener = listener;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            Log.w("Http Response", type + "--->" + error);
            if (listener != null) {
                // The listener gets the VolleyError's string form, not a structured error.
                listener.onFail(String.valueOf(error));
            }
        }
    }
}
