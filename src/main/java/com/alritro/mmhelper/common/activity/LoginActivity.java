/*
 * Signs the user in with a phone number and password, or through QQ or WeChat authorization, then
 * signs in the IM account and opens MainActivity. Both paths build a parameter map and call
 * postLogin, which runs PhoneLoginRunnable on the UI thread to show the loading dialog, set
 * loginPending and call UserByNet.login. The answer comes as a "loginBroadCast" broadcast to
 * LoginReceiver, which is registered in onCreate and unregistered in onDestroy. On success, the
 * login type and credentials go to SPUtils before loginNimAccount runs, and
 * ThirdPartyLoginCallback then opens the main screen or shows the failure. RegisterActivity's
 * result returns through onActivityResult, which signs in with the returned phone number and
 * password.
 */
package com.alritro.mmhelper.common.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseActivity;
import com.alritro.mmhelper.base.BaseApplication;
import com.alritro.mmhelper.common.model.MemberInfo;
import com.alritro.mmhelper.common.util.SPUtils;
import com.alritro.mmhelper.common.widget.LoadingDialog;
import com.alritro.mmhelper.http.UserByNet;
import com.alritro.mmhelper.main.activity.MainActivity;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener {

    private EditText accountEdit, passwordEdit;
    private TextView loginButton, registerView, forgetPasswordView;
    private ImageView qqLoginView, wechatLoginView;

    private Context context;

    /**
     * Captured for the pending sign-in and read by LoginReceiver to decide what to store: account
     * and password for loginByPhone, thirdPartyUid for the other types.
     */
    String loginType, account, password, thirdPartyUid;

    /**
     * Shown by PhoneLoginRunnable. It is dismissed on a failed server answer or when the IM
     * sign-in ends either way.
     */
    LoadingDialog loadingDialog;

    /** Set while a sign-in request sent by this screen waits for its answer. */
    boolean loginPending;

    /**
     * Request code for RegisterActivity. onCreate reuses it to treat a start intent that carries
     * phoneNumber like a returned registration.
     */
    private final int registerRequestCode = 1;

    public static final String LOGOUT_BROADCAST = "logoutBroadcast";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before any sign-in can be posted, including the one onCreate may start below,
        // so that answer is not missed.
        registerLoginReceiver();

        ShareSDK.initSDK(this);

        // Must exist before the call below: PhoneLoginRunnable shows it, and runOnUiThread runs it
        // at once on the main thread.
        loadingDialog = new LoadingDialog(this, "");

        context = this;
        // Started with a registration's phone and password (the older screens' registration), it signs in as after its own.
        if (getIntent().hasExtra("phoneNumber")) {
            onActivityResult(registerRequestCode, RESULT_OK, getIntent());
        }
    }

    @Override
    public int bindView() {
        return R.layout.activity_login;
    }

    /**
     * Uses the stored member's memCard as the IM account id, together with its token. MemberInfo
     * must hold the signed-in member by the time LoginReceiver calls this.
     */
    final void loginNimAccount() {
        String accId = MemberInfo.getSharedInstance().getMember().memCard;
        String token = MemberInfo.getSharedInstance().getMember().token;

        BaseApplication.getInstance().loginNIM(accId, token, new ThirdPartyLoginCallback(this));
    }

    private void registerLoginReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("loginBroadCast");
        registerReceiver(loginReceiver, intentFilter);
    }

    private void unregisterLoginReceiver() {
        unregisterReceiver(loginReceiver);
    }

    @Override
    public void initView() {
        accountEdit = (EditText) findViewById(R.id.phoneNumberEdit);
        passwordEdit = (EditText) findViewById(R.id.passwordEdit);
        loginButton = (TextView) findViewById(R.id.loginBtn);
        registerView = (TextView) findViewById(R.id.registerView);
        forgetPasswordView = (TextView) findViewById(R.id.forgetPwdBtn);
        qqLoginView = (ImageView) findViewById(R.id.qqIV);
        wechatLoginView = (ImageView) findViewById(R.id.wechatIV);

        loginButton.setOnClickListener(this);
        registerView.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);
        qqLoginView.setOnClickListener(this);
        wechatLoginView.setOnClickListener(this);
    }

    @Override
    public void doBusiness() {

    }

    /**
     * Sends account and password exactly as onClick set them. Nothing is validated before the
     * request.
     */
    private void loginByPhone() {
        loginType = "loginByPhone";
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("account", account);
        paramMap.put("password", password);

        postLogin(paramMap);
    }

    /**
     * Only starts authorization. The sign-in request is sent later, from onComplete.
     */
    private void loginByQQ() {
        Platform platform = ShareSDK.getPlatform(QQ.NAME);

        loginType = "loginByQQ";
        platform.setPlatformActionListener(this);
        platform.authorize();
    }

    private void loginByWechat() {
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        loginType = "loginByWechat";
        if (platform.isValid()) {
            platform.getDb().getUserId();
        }
        platform.setPlatformActionListener(this);
        platform.SSOSetting(false);
        platform.showUser(null);
        platform.authorize();
    }

    private void postLogin(final Map<String, String> paramMap) {
        // runOnUiThread puts the dialog and the request on the UI thread whichever thread calls
        // postLogin. When called on the UI thread, it runs the runnable immediately.
        runOnUiThread(new PhoneLoginRunnable(this, paramMap));
    }

    private void startRegister() {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivityForResult(intent, registerRequestCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterLoginReceiver();
        BaseApplication.stopLocationService();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        showToastShort(R.string.third_party_login_cancel);
    }

    /**
     * A request is sent only when authorization is valid; otherwise nothing happens and no dialog
     * appears. The platform user id fills both openid and unionid, and it is kept in thirdPartyUid
     * so LoginReceiver can store it.
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        String plat = platform.getName();
        PlatformDb platformDb = platform.getDb();

        if (platform.isAuthValid()) {
            Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("openid", platformDb.getUserId());
            thirdPartyUid = platformDb.getUserId();
            paramMap.put("fromChannel", "100005");
            paramMap.put("snsType", "1");
            paramMap.put("nickname", platformDb.getUserName());
            paramMap.put("headimg", platformDb.getUserIcon());
            // Only QQ.NAME maps to "QQ". Any other platform, which in this class can only be
            // WeChat, is sent as "WX".
            paramMap.put("stype", (QQ.NAME.equals(plat) ? "QQ" : "WX"));
            // A gender of "m" maps to sex 0. Any other value, including null, maps to 1.
            if ("m".equals(platformDb.getUserGender())) {
                paramMap.put("sex", "0");
            } else {
                paramMap.put("sex", "1");
            }
            paramMap.put("unionid", platformDb.getUserId());

            postLogin(paramMap);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginBtn:
                // The raw, untrimmed text is sent as typed.
                account = accountEdit.getText().toString();
                password = passwordEdit.getText().toString();
                loginByPhone();
                break;
            case R.id.qqIV:
                loginByQQ();
                break;
            case R.id.wechatIV:
                loginByWechat();
                break;
            case R.id.forgetPwdBtn:
                Intent intent = new Intent(this, ForgetPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.registerView:
                startRegister();
                break;
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        showToastShort(R.string.third_party_login_error);
    }

    /**
     * This field initializer runs during construction, so the receiver exists before onCreate
     * registers it.
     */
    private BroadcastReceiver loginReceiver = new LoginReceiver(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case registerRequestCode:
                // Only RESULT_OK carries the phoneNumber and password extras. Leaving
                // RegisterActivity by back gives another code, and this screen then stays idle.
                if (resultCode == RESULT_OK) {
                    account = data.getStringExtra("phoneNumber");
                    password = data.getStringExtra("password");
                    // Same request as loginByPhone, but with the returned values. loginType must
                    // be set so that LoginReceiver stores the phone credentials.
                    loginType = "loginByPhone";
                    Map<String, String> paramMap = new HashMap<String, String>();
                    paramMap.put("account", account);
                    paramMap.put("password", password);
                    postLogin(paramMap);
                }
                break;
        }
    }

    /** Sends the sign-in request on the UI thread, with the loading dialog up until the answer. */
    static final class PhoneLoginRunnable implements Runnable {
        private final LoginActivity activity;
        private final Map<String, String> paramMap;

        PhoneLoginRunnable(LoginActivity activity, Map<String, String> paramMap) {
            this.activity = activity;
            this.paramMap = paramMap;
        }

        @Override
        public void run() {
            activity.loadingDialog.show();
            // This is the only place that sets the flag, so LoginReceiver ignores login broadcasts
            // that this screen did not request.
            activity.loginPending = true;
            UserByNet.login(paramMap);
        }
    }

    /**
     * The server's answer to the sign-in (UserByNet's login broadcast): on success the account is
     * kept for the automatic sign-in at the next start, and the IM account signs in; otherwise the
     * server's message shows.
     */
    static final class LoginReceiver extends BroadcastReceiver {
        private final LoginActivity activity;

        LoginReceiver(LoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast that arrives with nothing pending, including a second one for the same
            // request, is dropped.
            if (!activity.loginPending) {
                return;
            }
            activity.loginPending = false;
            // A missing flag counts as failure.
            if (!intent.getBooleanExtra(UserByNet.LOGIN_BROADCAST_PARAM_ACTIONFLAG, false)) {
                activity.loadingDialog.dismiss();
                activity.showToastShort(intent.getStringExtra(UserByNet.LOGIN_BROADCAST_PARAM_MESSAGE));
                return;
            }
            SPUtils.setParams("isLogin", true);
            SPUtils.setParams("loginType", activity.loginType);
            if ("loginByPhone".equals(activity.loginType)) {
                SPUtils.setParams("account", activity.account);
                SPUtils.setParams("password", activity.password);
            } else {
                SPUtils.setParams("openid", activity.thirdPartyUid);
            }
            // The loading dialog stays up through the IM sign-in, and ThirdPartyLoginCallback
            // dismisses it.
            activity.loginNimAccount();
        }
    }

    /** The IM sign-in's answer: the main screen opens, or the failure shows. */
    static final class ThirdPartyLoginCallback implements RequestCallback<LoginInfo> {
        private final LoginActivity activity;

        ThirdPartyLoginCallback(LoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(LoginInfo loginInfo) {
            activity.loadingDialog.dismiss();
            activity.startActivity(new Intent(activity, MainActivity.class));
            activity.finish();
        }

        @Override
        public void onFailed(int code) {
            activity.loadingDialog.dismiss();
            activity.showToastShort(R.string.third_party_login_error);
        }

        @Override
        public void onException(Throwable exception) {
            // Exceptions are reported like a failure with code -1, so the dialog closes and the
            // error toast shows.
            onFailed(-1);
        }
    }
}
