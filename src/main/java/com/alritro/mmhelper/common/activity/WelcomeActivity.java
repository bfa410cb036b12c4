/*
 * Shows a splash screen for three seconds and then picks the next screen: the guide on first
 * launch, the sign-in screen when offline or not signed in, and otherwise an automatic sign-in
 * with the stored account. The splash image is a file cached on disk. Its path, length and server
 * update time are kept through SPUtils. It is shown when the file's length matches, and the server
 * is asked whether a newer image exists, which is then downloaded and recorded for the next
 * launch. The automatic sign-in sends a request through UserByNet and waits for a "loginBroadCast"
 * broadcast. A success leads on to the NIM sign-in, whose callback opens the main screen or the
 * sign-in screen. The receiver is registered in doBusiness and unregistered in onDestroy.
 */
package com.alritro.mmhelper.common.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseActivity;
import com.alritro.mmhelper.base.BaseApplication;
import com.alritro.mmhelper.base.Constant;
import com.alritro.mmhelper.common.model.MemberInfo;
import com.alritro.mmhelper.common.util.SPUtils;
import com.alritro.mmhelper.http.AppByNet;
import com.alritro.mmhelper.http.UserByNet;
import com.alritro.mmhelper.http.base.RequestListener;
import com.alritro.mmhelper.main.activity.MainActivity;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WelcomeActivity extends BaseActivity {

    public static final String TAG = WelcomeActivity.class.getSimpleName();
    private ImageView splashImage;
    private BroadcastReceiver loginReceiver;
    private Context context;
    /** Set while the automatic sign-in sent by this screen waits for its answer. */
    boolean loginPending;

    /**
     * The receiver is built once, in the constructor, so the instance registered in
     * registerLoginReceiver is the same one onDestroy unregisters.
     */
    public WelcomeActivity() {
        loginReceiver = new LoginBroadcastReceiver(this);
    }
    @Override
    public int bindView() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When this activity is not the task root and was started by the launcher's main intent,
        // the app already runs in a task, so this extra copy finishes at once instead of showing
        // the splash again; super.onCreate still runs so the activity is properly created before
        // it closes.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction.equals(Intent.ACTION_MAIN)) {
                finish();
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // Kept as a field because jumpToNextPage builds its Intents from it.
        context = WelcomeActivity.this;
        splashImage = (ImageView) findViewById(R.id.splashImage);
    }

    /**
     * The order matters: the cached image is shown and the receiver registered before the delayed
     * task is posted, so the receiver is listening before jumpToNextPage can send a sign-in
     * request. The delay is 3 * 1000 = 3000 ms.
     */
    @Override
    public void doBusiness() {

        /** 加载启动界面背景图 */
        loadStartPage();

        /** 注册登录广播 */
        registerLoginReceiver();

        /** 开启延迟任务 */
        getBaseHandler().postDelayed(new StartPageDelayTask(this), 3 * 1000);
    }

    /**
     * 加载启动图
     */
    final void loadStartPage() {
        // Returns early when the screen is closing, so no image is decoded and no request is sent
        // for a screen that is going away.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        // The defaults ("" for the path and -1 for the time and length) mean nothing has been
        // cached yet; with them nothing is shown and a download is always asked for.
        String path = (String) SPUtils.getParams("APP_START_PAGE_PATH", "");
        long updateTime = (long) SPUtils.getParams("APP_START_PAGE_UPDATE_TIME", -1L);
        long length = (long) SPUtils.getParams("APP_START_PAGE_LENGTH", -1L);
        logI("path:" + path);
        logI("updateTime:" + updateTime);
        logI("length:" + length);
        // available records whether the cached image was good enough to show. It travels with
        // updateTime into StartPageCallback, which downloads only when no good image exists or the
        // server's time differs. The server request is sent whether or not an image was shown.
        boolean available = false;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            // The stored length is written only after a download succeeds, so a file whose size
            // differs from it is not shown. A length of 0 or -1 also fails the test, even when an
            // empty file exists.
            if (file.exists() && file.length() == length && length > 0) {
                available = true;
                logI("available:" + available);

                if (isDestroyed() || isFinishing()) {
                    return;
                }

                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                splashImage.setImageBitmap(bitmap);
            }
        }

        /* 请求服务器的启动图信息 */
        AppByNet.appStartPage(new StartPageCallback(this, updateTime, available));
    }

    /**
     * 下载启动图
     * @param url 下载地址
     * @param path 本地保存路径
     */
    final void downloadStartPage(String url, String path) {
        logI("Start Download StartPage - url:" + url + " path:" + path);
        // The xUtils get with a save path writes the response body into that file and passes the
        // file to StartPageDownloadCallback. The path is always start_page.png in the app's files
        // directory, so each download replaces the previous image.
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(path);
        x.http().get(params, new StartPageDownloadCallback(this));
    }

    /**
     * 注册登录广播
     */
    private void registerLoginReceiver() {
        // Only the "loginBroadCast" action reaches LoginBroadcastReceiver. Every call here needs
        // the matching unregisterReceiver in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("loginBroadCast");
        registerReceiver(loginReceiver, filter);
    }

    /**
     * 跳转到下一页面
     */
    final void jumpToNextPage() {
        // The delayed task may run after the user has left the screen, so nothing is started for a
        // closing activity.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        // "isFirst" defaults to true, so an install with no stored value goes to the guide.
        boolean isFirstLaunch = (boolean) SPUtils.getParams("isFirst", true);
        if (isFirstLaunch) {
            startActivity(new Intent(context, GuideActivity.class));
            finish();
        } else {
            boolean isLogin = (boolean) SPUtils.getParams("isLogin", false);
            // The network check comes before the stored sign-in state: with no connection, even a
            // signed-in user gets the toast and the sign-in screen.
            if (!isNetworkAvailable()) {
                showToastShort(R.string.network_not_available);
                startActivity(new Intent(context, LoginActivity.class));
                finish();
            } else if (isLogin) {
                // A missing type counts as phone sign-in with the stored account and password.
                String loginType = (String) SPUtils.getParams("loginType", "loginByPhone");
                String account;
                String password;
                String openId;
                Map<String, String> paramsMap;
                // Set before any request goes out, so the broadcast answering it is accepted.
                // Until that answer arrives this screen stays open.
                loginPending = true;
                switch (loginType) {
                    case "loginByPhone":
                        account = (String) SPUtils.getParams("account", "");
                        password = (String) SPUtils.getParams("password", "");
                        paramsMap = new HashMap<>();
                        paramsMap.put("account", account);
                        paramsMap.put("password", password);
                        UserByNet.login(paramsMap);
                        break;
                    case "loginByQQ":
                        openId = (String) SPUtils.getParams("openid", "");
                        if (openId == null) {
                            return;
                        }
                        paramsMap = new HashMap<>();
                        paramsMap.put("openid", openId);
                        // The two social sign-ins send the same fields and differ only in stype,
                        // "QQ" or "WX".
                        paramsMap.put("snsType", "1");
                        paramsMap.put("stype", "QQ");
                        UserByNet.login(paramsMap);
                        break;
                    case "loginByWechat":
                        openId = (String) SPUtils.getParams("openid", "");
                        if (openId == null) {
                            return;
                        }
                        paramsMap = new HashMap<>();
                        paramsMap.put("openid", openId);
                        paramsMap.put("snsType", "1");
                        paramsMap.put("stype", "WX");
                        UserByNet.login(paramsMap);
                        break;
                }
            } else {
                startActivity(new Intent(context, LoginActivity.class));
                finish();
            }
        }
    }

    /**
     * 检测网络是否可用
     * @return boolean
     */
    public boolean isNetworkAvailable() {
        // Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED. A
        // missing manager or an empty list gives false.
        Context context = getApplicationContext();
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] infos = connectivity.getAllNetworkInfo();
            if (infos != null && infos.length > 0) {
                for (int i = 0; i < infos.length; i++) {
                    // 判断是否有网络已经连接
                    if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerLoginReceiver from doBusiness.
        unregisterReceiver(loginReceiver);
    }

    /**
     * 登录网易云信
     */
    final void loginNim() {
        // The member held by MemberInfo supplies the IM account id (memCard) and token.
        // NimLoginCallback then decides between the main screen and the sign-in screen.
        String memId = MemberInfo.getSharedInstance().getMember().memCard;
        String token = MemberInfo.getSharedInstance().getMember().token;
        BaseApplication.getInstance().loginNIM(memId, token, new NimLoginCallback(this));
    }

    /** The start image's answer: a new or missing image is downloaded. */
    static final class StartPageCallback implements RequestListener {
        private final WelcomeActivity activity;
        private final long updateTime;
        private final boolean available;

        StartPageCallback(WelcomeActivity activity, long updateTime, boolean available) {
            this.activity = activity;
            this.updateTime = updateTime;
            this.available = available;
        }

        @Override
        public void onSuccess(JSONObject object) {
            // The answer is ignored unless code is 200 and data carries a non-empty imgUrl; then
            // the cached image stays as it is.
            JSONObject data = object.optJSONObject("data");
            if (object.optInt("code") != 200 || data == null || TextUtils.isEmpty(data.optString("imgUrl"))) {
                return;
            }
            long serverTime = data.optLong("updateTime", -1L);
            // A download starts when no good cached image exists or the server's time differs from
            // the stored one. For example, stored 5 and server 5 with a good file means no
            // download, while server 6 downloads. A missing server time reads as -1. The new time
            // is stored before the download starts.
            if (!available || serverTime != updateTime) {
                SPUtils.setParams(Constant.APP_START_PAGE_UPDATE_TIME, serverTime);
                activity.downloadStartPage(data.optString("imgUrl"),
                        new File(activity.getFilesDir(), "start_page.png").getPath());
            }
        }

        @Override
        public void onFail(String error) {
            // A failed request is only logged; whatever image was shown stays.
            activity.logW("start page: " + error);
        }
    }

    /** The downloaded start image is kept, with its length, and shown. */
    static final class StartPageDownloadCallback implements Callback.CommonCallback<File> {
        private final WelcomeActivity activity;

        StartPageDownloadCallback(WelcomeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(File file) {
            // Path and length are recorded only after the whole file has arrived; loadStartPage
            // compares them on the next launch.
            SPUtils.setParams(Constant.APP_START_PAGE_PATH, file.getPath());
            SPUtils.setParams(Constant.APP_START_PAGE_LENGTH, file.length());
            // The new image is shown at once only if the screen is still open.
            if (!activity.isFinishing()) {
                activity.splashImage.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Download errors are only logged.
            activity.logW("start page download: " + ex);
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }
    }

    /**
     * Runs jumpToNextPage when the splash delay posted in doBusiness ends.
     */
    static final class StartPageDelayTask implements Runnable {
        private final WelcomeActivity activity;

        StartPageDelayTask(WelcomeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.jumpToNextPage();
        }
    }

    /** The stored account's automatic sign-in: on success the IM account signs in, else the sign-in screen opens. */
    static final class LoginBroadcastReceiver extends BroadcastReceiver {
        private final WelcomeActivity activity;

        LoginBroadcastReceiver(WelcomeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while no sign-in of this screen is waiting are ignored.
            // Clearing the flag first means a second broadcast for the same request cannot
            // navigate twice.
            if (!activity.loginPending) {
                return;
            }
            activity.loginPending = false;
            // The flag under LOGIN_BROADCAST_PARAM_ACTIONFLAG defaults to false, so a broadcast
            // without it counts as a failed sign-in.
            if (intent.getBooleanExtra(UserByNet.LOGIN_BROADCAST_PARAM_ACTIONFLAG, false)) {
                activity.loginNim();
            } else {
                activity.startActivity(new Intent(activity, LoginActivity.class));
                activity.finish();
            }
        }
    }

    /**
     * Ends the splash after the NIM sign-in: success opens the main screen, while a failure or an
     * exception opens the sign-in screen, finishing this screen in each case.
     */
    static final class NimLoginCallback implements RequestCallback<LoginInfo> {
        private final WelcomeActivity activity;

        NimLoginCallback(WelcomeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(LoginInfo loginInfo) {
            activity.startActivity(new Intent(activity, MainActivity.class));
            activity.finish();
        }

        @Override
        public void onFailed(int code) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
            activity.finish();
        }

        @Override
        public void onException(Throwable exception) {
            // An exception is handled as a failure with code -1, so it leads to the same sign-in
            // screen.
            onFailed(-1);
        }
    }
}
