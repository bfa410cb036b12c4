/*
 * Sets up shared state once per process and exposes it through static fields. onCreate sets
 * globalContext first, because the version, location and broadcast code read it. It then records
 * screen metrics, starts location updates, and configures image loading and version info. Last, it
 * starts the IM client, its UI kit and five event observers; four of these turn events into
 * broadcasts limited to this package, which an activity can receive with
 * BaseActivity.registerBroadcast. Sign-in goes through loginNIM, whose callback stores the account
 * and token before the caller hears back, and logoutNIM clears them.
 */
package com.alritro.mmhelper.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.SDKInitializer;
import com.netease.nim.mmhelper.MsgViewHolder.MsgViewHolderSticker;
import com.netease.nim.mmhelper.attachment.CustomAttachParser;
import com.netease.nim.mmhelper.attachment.StickerAttachment;
import com.netease.nim.mmhelper.provider.NimDemoLocationProvider;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.contact.ContactProvider;
import com.netease.nim.uikit.session.SessionEventListener;
import com.netease.nim.uikit.session.module.MsgForwardFilter;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.alritro.mmhelper.R;
import com.alritro.mmhelper.common.model.Member;
import com.alritro.mmhelper.common.model.MemberInfo;
import com.alritro.mmhelper.common.util.SPUtils;
import com.alritro.mmhelper.http.base.HttpManager;
import com.alritro.mmhelper.http.base.RequestListener;
import com.google.gson.Gson;
import org.json.JSONObject;
import com.alritro.mmhelper.user.OtherInfoActivity;
import com.alritro.mmhelper.other.location.LocationService;
import com.umeng.analytics.MobclickAgent;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;

public class BaseApplication extends Application {
    /**
     * Set at the start of onCreate, so getInstance returns null only before the Application has
     * been created.
     */
    private static BaseApplication instance;
    private Handler handler;

    public static Context globalContext;
    /**
     * Width in pixels of the default display, read once at startup and not updated afterwards.
     */
    public static int SCREEN_WIDTH; // 屏幕宽度
    public static int STATUSBAR_HEIGHT; // 顶部状体栏高度
    public static DisplayImageOptions OPTIONS_FOR_SQUARE_IMAGE;//正方形图片展示参数
    public static DisplayImageOptions OPTIONS_FOR_RECT_IMAGE;//矩形图片展示参数
    public static DisplayImageOptions OPTIONS_FOR_CIRCLE_IMAGE;//圆点图片展示参数
    public static PackageInfo versionInfo;//应用版本信息

    public static final int DEFAULT_PAGE_SIZE = 20;//每页条数
    public static final String STATE_CMOMMAND_SUCESSS = "1";//认证成功的状态
    /**
     * Raised by IncomingMessageObserver by one for each message from the notice account.
     */
    public static int messageCount_OPER;//系统通知的未读条数

    public static int sChattingId;//当前私聊的id
    public static boolean sIsChatting;//当前是否正处于 群聊

    /**
     * Defaults used until the first location fix. BaiduLocationListener overwrites them, and
     * isPositionSucess shows whether that has happened.
     */
    public static double longitude = 106.516262; // 经度
    public static double latitude = 29.538824; // 纬度
    /**
     * Holds longitude at index 0 and latitude at index 1 as strings. onCreate adds two empty
     * placeholders so the listener has both indexes to set.
     */
    public static ArrayList<String> long_lat_itude = new ArrayList<String>(); // gps经纬度
    public static String prov = ""; // 省名
    public static String city = ""; // 市名
    public static String dist = ""; // 区名
    public static String areaInfo = ""; // 定位的详细信息
    public static boolean isPositionSucess = false;

    // 百度定位
    public static LocationService locationService;
    /**
     * Kept static so stopLocationService can unregister the same listener that initLocationSevice
     * registered.
     */
    private static BDLocationListener locationListener;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Bound to the main looper, so work posted through getHandler runs on the UI thread
        // whoever posts it.
        handler = new Handler(Looper.getMainLooper()); //获取当前主线程的looper，创建handler
        org.xutils.x.Ext.init(this); // 初始化xUtils
        org.xutils.x.Ext.setDebug(true); // 是否输出debug日志
        // Must be set before initLocationService and initVersionInfo, because both read it.
        globalContext = getApplicationContext();
        SCREEN_WIDTH = ((WindowManager) getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getWidth();
        STATUSBAR_HEIGHT = getStatusBarHeight();
        initLocationService();  // 初始化定位服务
        initImageLoader();
        initVersionInfo();
        long_lat_itude.add("");
        long_lat_itude.add("");
        //修改为普通场景
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);

        // 初始化网易云信SDK
        NIMClient.init(this, getLoginInfo(), getSdkOptions());
        // The UI kit and the observers are set up after NIMClient.init, because each one gets its
        // services from the client.
        initNimUIKit();
        observeNIMOnlineStatus();
        observeNIMLoginSyncDataStatus();
        observeNIMIncomingMessage();
        observeChatRoomMessage();
        observeNIMMessageReceipt();

    }

    /**
     * 初始化版本信息
     */
    private void initVersionInfo() {
        PackageManager manager = globalContext.getPackageManager();
        // Reset to null so that a failed lookup leaves the field null.
        versionInfo = null;
        try {
            versionInfo = manager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    // 获取状态栏的高度
    public int getStatusBarHeight() {
        // Looks up the platform's status_bar_height dimension by name. If the id comes back 0 (not
        // found), the height stays 0.
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public Handler getHandler() {
        return handler;
    }


    private void initImageLoader() {
        // Decode threads run at NORM_PRIORITY - 2, that is 5 - 2 = 3, below normal work. Only one
        // decoded size per URI is kept in the memory cache, and the disk cache is 60 * 1024 * 1024
        // = 62,914,560 bytes.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this)
                // 线程优先级
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                // 缓存文件名使用URI的hashCode
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                // 磁盘缓存大小
                .diskCacheSize(60 * 1024 * 1024)
                .build();
        ImageLoader.getInstance().init(config);

        // RGB_565 uses 2 bytes per pixel instead of 4, halving the memory each decoded image
        // takes.
        OPTIONS_FOR_SQUARE_IMAGE = new DisplayImageOptions.Builder()
                .cacheInMemory(true) // 默认为false
                .cacheOnDisk(true) // 默认为false
                .bitmapConfig(Bitmap.Config.RGB_565).build();// 设置图片的解码类型

        OPTIONS_FOR_RECT_IMAGE = new DisplayImageOptions.Builder()
                .cacheInMemory(true) // 默认为false
                .cacheOnDisk(true) // 默认为false
                .bitmapConfig(Bitmap.Config.RGB_565).build();// 设置图片的解码类型

        // The circle options differ from the other two only by this post-processor, which reshapes
        // each decoded bitmap before it is shown.
        CircleImageProcessor processor = new CircleImageProcessor(this);
        OPTIONS_FOR_CIRCLE_IMAGE = new DisplayImageOptions.Builder()
                .postProcessor(processor)
                .cacheInMemory(true) // 默认为false
                .cacheOnDisk(true) // 默认为false
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }


    /**
     * 初始化定位服务
     */
    private void initLocationService() {
        // The map SDK is initialised with the application context before location updates are
        // started.
        locationService = new LocationService(globalContext);
        // -----------location config ------------
        SDKInitializer.initialize(globalContext);
        initLocationSevice();
    }

    /**
     * Each call creates, registers and starts a new listener. The field remembers only the latest
     * one, so calls should be paired with stopLocationService.
     */
    public static void initLocationSevice() {
        locationListener = new BaiduLocationListener();
        locationService.registerListener(locationListener);
        locationService.start();
    }

    /**
     * Requires locationService to exist, which initLocationService ensures at startup.
     */
    public static void stopLocationService() {
        locationService.unregisterListener(locationListener);
        locationService.stop();
    }

    /**
     * Returns null, so NIMClient.init gets no stored account and sign-in happens only through
     * loginNIM.
     */
    private LoginInfo getLoginInfo() {
        return null;
    }

    // 如果返回值为 null，则全部使用默认参数。
    private SDKOptions getSdkOptions() {
        return null;
    }

    /**********************
     * 云信账号登陆
     *******************************/
    public void saveNIMLoginInfo(LoginInfo loginInfo) {
        // Stored in SPUtils under NIM_ACCOUNT and NIM_TOKEN. clearNIMLoginInfo overwrites the same
        // keys with empty strings.
        SPUtils.setParams("NIM_ACCOUNT", loginInfo.getAccount());
        SPUtils.setParams("NIM_TOKEN", loginInfo.getToken());
    }

    public void loginNIM(String nimAcc, String nimPW, RequestCallback<LoginInfo> callback) {

        // The toast appears before the request is sent. nimPW becomes the LoginInfo token, and the
        // outcome reaches the caller through LoginCallback.
        Toast.makeText(this, R.string.nim_logining, Toast.LENGTH_SHORT).show();

        LoginInfo loginInfo = new LoginInfo(nimAcc, nimPW);
        NIMClient.getService(AuthService.class).login(loginInfo).setCallback(new LoginCallback(this, callback));
    }

    public void clearNIMLoginInfo() {
        SPUtils.setParams("NIM_ACCOUNT", "");
        SPUtils.setParams("NIM_TOKEN", "");
    }

    public void logoutNIM() {
        // Local credentials are cleared before the client is told to log out.
        clearNIMLoginInfo();
        NIMClient.getService(AuthService.class).logout();
    }

    /***********************
     * 在线云信客户端登陆状态监听
     *************************************/
    private Observer<StatusCode> onlineStatusObserver;

    public void observeNIMOnlineStatus() {
        // The first call creates the observer. A repeat call unregisters it and then registers it
        // again, so it stays registered only once. The other observe methods follow the same
        // pattern.
        if (onlineStatusObserver == null) {
            onlineStatusObserver = new OnlineStatusObserver(this);
        } else {
            NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, false);
        }
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, true);
    }

    /*******************************
     * 多端登录状态观察者
     *****************************************/
    private Observer<LoginSyncStatus> loginSyncObserver;

    public void observeNIMLoginSyncDataStatus() {
        if (loginSyncObserver == null) {
            loginSyncObserver = new LoginSyncObserver(this);
        } else {
            NIMClient.getService(AuthServiceObserver.class).observeLoginSyncDataStatus(loginSyncObserver, false);
        }
        NIMClient.getService(AuthServiceObserver.class).observeLoginSyncDataStatus(loginSyncObserver, true);
    }

    /*********************
     * 接收消息观察者
     *********************************************/
    private Observer<List<IMMessage>> incomingMessageObserver;

    public void observeNIMIncomingMessage() {
        if (incomingMessageObserver == null) {
            incomingMessageObserver = new IncomingMessageObserver(this);
        } else {
            NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, false);
        }
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, true);
    }

    /**
     * ******************** 接收聊天室消息观察者 ********************
     */
    private Observer<List<ChatRoomMessage>> chatRoomMessageObserver;

    public void observeChatRoomMessage() {
        if (chatRoomMessageObserver == null) {
            chatRoomMessageObserver = new ChatRoomMessageObserver(this);
        } else {
            NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(chatRoomMessageObserver, false);
        }
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(chatRoomMessageObserver, true);
    }

    /**********************
     * 消息回执观察者
     ***********************************************/
    private Observer<List<MessageReceipt>> messageReceiptObserver;

    public void observeNIMMessageReceipt() {
        if (messageReceiptObserver == null) {
            messageReceiptObserver = new MessageReceiptObserver(this);
        } else {
            NIMClient.getService(MsgServiceObserve.class).observeMessageReceipt(messageReceiptObserver, false);
        }
        NIMClient.getService(MsgServiceObserve.class).observeMessageReceipt(messageReceiptObserver, true);
    }

    /**********************
     * UI初始化
     **************************************************/
    private boolean nimUiInitialized = false;

    final void initNimUIKit() {
        // Guarded by nimUiInitialized so repeated calls do nothing. The flag is set last, so an
        // exception part way through leaves it false.
        if (nimUiInitialized) {
            return;
        }
        NimUIKit.setNoticeAccount("fbm_msg");//系统消息id

        // 设置通知栏消息要显示的
        NimUIKit.setNoticeAvatar(R.drawable.ic_message_notice);
        NimUIKit.setNoticeNick(getString(R.string.public_notice));

        // 注册自定义消息附件解析器
        NimUIKit.registerMsgItemViewHolder(StickerAttachment.class, MsgViewHolderSticker.class);

        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());

        //初始化NIM
        NimUIKit.init(this, new UIKitUserInfoProvider(this),
                new UIKitContactProvider(this));

        NimUIKit.setSessionListener(new SessionListener(this));
        NimUIKit.setMsgForwardFilter(new AppMsgForwardFilter(this));
        NimUIKit.setLocationProvider(new NimDemoLocationProvider());
        nimUiInitialized = true;
    }


    /**************************
     * 生成签名证书的SHA1
     ****************************************/
    public static String sHA1(Context context) {
        // Uses only the first signing certificate. Returns null if the package or the SHA1 digest
        // is unavailable.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] cert = info.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < publicKey.length; i++) {
                // Masking with 0xFF turns the signed byte into 0..255; without it, byte -1 would
                // print as FFFFFFFF. A byte 0x0A gives "A", padded to "0A", and every byte
                // including the last is followed by ":", for example "0A:FF:".
                String appendString = Integer.toHexString(0xFF & publicKey[i])
                        .toUpperCase(Locale.US);
                if (appendString.length() == 1)
                    hexString.append("0");
                hexString.append(appendString);
                hexString.append(":");
            }
            return hexString.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    static void broadcast(Intent intent) {
        // setPackage limits delivery to receivers in this app. The global context lets observers
        // send broadcasts without an activity.
        intent.setPackage(globalContext.getPackageName());
        globalContext.sendBroadcast(intent);
    }

    /** The IM sign-in: its account and token are kept, then the caller hears the outcome. */
    static final class LoginCallback implements RequestCallback<LoginInfo> {
        private final BaseApplication app;
        private final RequestCallback<LoginInfo> callback;

        LoginCallback(BaseApplication app, RequestCallback<LoginInfo> callback) {
            this.app = app;
            this.callback = callback;
        }

        @Override
        public void onSuccess(LoginInfo loginInfo) {
            // Credentials are stored before the caller is notified. The caller's callback may be
            // null for all three outcomes.
            app.saveNIMLoginInfo(loginInfo);
            if (callback != null) {
                callback.onSuccess(loginInfo);
            }
        }

        @Override
        public void onFailed(int code) {
            if (callback != null) {
                callback.onFailed(code);
            }
        }

        @Override
        public void onException(Throwable exception) {
            if (callback != null) {
                callback.onException(exception);
            }
        }
    }

    /** Rounds the loaded picture into a circle (OPTIONS_FOR_CIRCLE_IMAGE). */
    static final class CircleImageProcessor implements BitmapProcessor {
        CircleImageProcessor(Context context) {
        }

        @Override
        public Bitmap process(Bitmap bitmap) {
            // Example: a 200 x 100 bitmap gives size 100, so the circle has centre (50, 50) and
            // radius 50. The bitmap is drawn at x = (100 - 200) / 2 = -50, y = 0, which centres it
            // and crops the sides.
            int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
            // ARGB_8888 keeps the corners transparent, which the RGB_565 decode setting could not
            // hold.
            Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
            // SRC_IN keeps the bitmap's pixels only where the circle was already painted.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);
            return output;
        }
    }

    /** A location fix fills the location fields. */
    static final class BaiduLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix changes nothing, so the previous or default values stay.
            if (location == null) {
                return;
            }
            longitude = location.getLongitude();
            latitude = location.getLatitude();
            // These set calls rely on the two placeholders added in onCreate; the list is never
            // grown here.
            long_lat_itude.set(0, String.valueOf(longitude));
            long_lat_itude.set(1, String.valueOf(latitude));
            prov = location.getProvince();
            city = location.getCity();
            dist = location.getDistrict();
            areaInfo = location.getAddrStr();
            isPositionSucess = true;
        }
    }

    /** Online status changes go out as NIM_BROADCAST_ONLINE_STATUS (NIM_KEY_ONLINE_STATUS: the StatusCode). */
    static final class OnlineStatusObserver implements Observer<StatusCode> {
        OnlineStatusObserver(BaseApplication app) {
        }

        @Override
        public void onEvent(StatusCode code) {
            Intent intent = new Intent("NIM_BROADCAST_ONLINE_STATUS");
            intent.putExtra("NIM_KEY_ONLINE_STATUS", code);
            broadcast(intent);
        }
    }

    static final class LoginSyncObserver implements Observer<LoginSyncStatus> {
        LoginSyncObserver(BaseApplication app) {
        }

        @Override
        public void onEvent(LoginSyncStatus status) {
            // Sync progress is only logged, not broadcast.
            android.util.Log.i("NIM", "login sync: " + status);
        }
    }

    /**
     * New messages go out as NIM_BROADCAST_RECEIVE_MSG (NIM_KEY_RECEIVE_MSG_LIST); those of the
     * notice account also count in messageCount_OPER.
     */
    static final class IncomingMessageObserver implements Observer<List<IMMessage>> {
        IncomingMessageObserver(BaseApplication app) {
        }

        @Override
        public void onEvent(List<IMMessage> messages) {
            for (IMMessage message : messages) {
                // Compares each sender with the notice account set in initNimUIKit. The whole
                // batch is still broadcast, notice messages included.
                if (NimUIKit.getNoticeAccount() != null && NimUIKit.getNoticeAccount().equals(message.getFromAccount())) {
                    messageCount_OPER++;
                }
            }
            Intent intent = new Intent("NIM_BROADCAST_RECEIVE_MSG");
            // The SDK's list is copied into an ArrayList to be put in the intent.
            intent.putExtra("NIM_KEY_RECEIVE_MSG_LIST", new ArrayList<IMMessage>(messages));
            broadcast(intent);
        }
    }

    static final class ChatRoomMessageObserver implements Observer<List<ChatRoomMessage>> {
        ChatRoomMessageObserver(BaseApplication app) {
        }

        @Override
        public void onEvent(List<ChatRoomMessage> messages) {
            Intent intent = new Intent("NIM_BROADCAST_CHATROOM_RECEIVE_MSG");
            intent.putExtra("NIM_KEY_CHATROOM_RECEIVE_MSG_LIST", new ArrayList<ChatRoomMessage>(messages));
            broadcast(intent);
        }
    }

    static final class MessageReceiptObserver implements Observer<List<MessageReceipt>> {
        MessageReceiptObserver(BaseApplication app) {
        }

        @Override
        public void onEvent(List<MessageReceipt> receipts) {
            // Receivers learn only that receipts arrived; the receipt list is not attached.
            broadcast(new Intent("NIM_BROADCAST_MSG_RECEIPT"));
        }
    }

    /**
     * Names and avatars in the IM lists: the signed-in member's own; another member's come from the
     * server (member.getUserInfo), asked once per account, and the kit's lists are told when they arrive.
     */
    static final class UIKitUserInfoProvider implements UserInfoProvider {
        /**
         * Cache of other members, keyed by account. A key mapped to null means a request is
         * pending or the reply had no usable data.
         */
        final Map<String, Member> others = new HashMap<String, Member>();

        UIKitUserInfoProvider(BaseApplication app) {
        }

        @Override
        public UserInfo getUserInfo(final String account) {
            MemberInfo info = MemberInfo.getSharedInstance();
            // The signed-in member is matched by memCard and answered from MemberInfo; anyone else
            // comes from the cache. With no MemberInfo, no request is made and the fallbacks below
            // apply.
            Member known = info != null && account.equals(info.getMember().memCard) ? info.getMember() : others.get(account);
            if (known == null && info != null && !others.containsKey(account)) {
                // The null entry marks the account as requested, so repeat calls while the request
                // is pending do not send it again.
                others.put(account, null);
                Map<String, String> params = new HashMap<String, String>();
                params.put("accid", account);
                params.put("faccid", info.getMember().memCard);
                HttpManager.request(501, params, new RequestListener() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        // On code 200 with data, the member is cached and the kit is told this
                        // account changed, so it asks again and gets the cached member. Any other
                        // reply keeps the null entry, so the account is not requested again. Only
                        // onFail removes the entry and allows a retry.
                        if (object.optInt("code") == 200 && object.optJSONObject("data") != null) {
                            others.put(account, new Gson().fromJson(object.optJSONObject("data").toString(), Member.class));
                            NimUIKit.notifyUserInfoChanged(Collections.singletonList(account));
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        others.remove(account);
                    }
                });
            }
            // The returned UserInfo holds the member known at the time of this call. Until one is
            // known, the name falls back to the account and the avatar to null.
            final Member member = known;
            return new UserInfo() {
                @Override
                public String getAccount() {
                    return account;
                }

                @Override
                public String getName() {
                    return member != null ? member.nickname : account;
                }

                @Override
                public String getAvatar() {
                    return member != null ? member.avatarPath : null;
                }
            };
        }
    }

    /** The app keeps no aliases for contacts. */
    static final class UIKitContactProvider implements ContactProvider {
        UIKitContactProvider(BaseApplication app) {
        }

        @Override
        public String getUserDisplayName(String account) {
            return null;
        }
    }

    /** A sender's avatar in a chat opens that member's page. */
    static final class SessionListener implements SessionEventListener {
        SessionListener(BaseApplication app) {
        }

        @Override
        public void onAvatarClicked(Context context, IMMessage message) {
            Intent intent = new Intent(context, OtherInfoActivity.class);
            // The sender's account is passed under OtherInfoActivity.USER_ID.
            intent.putExtra(OtherInfoActivity.USER_ID, message.getFromAccount());
            context.startActivity(intent);
        }

        @Override
        public void onAvatarLongClicked(Context context, IMMessage message) {
        }
    }

    /** Stickers are not forwarded. */
    static final class AppMsgForwardFilter implements MsgForwardFilter {
        AppMsgForwardFilter(BaseApplication app) {
        }

        @Override
        public boolean shouldIgnore(IMMessage message) {
            // A message with no attachment gives false, because instanceof is false for null.
            return message.getAttachment() instanceof StickerAttachment;
        }
    }
}
