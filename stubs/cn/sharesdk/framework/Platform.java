// Stand-in for ShareSDK: sign-in on a platform; the identity comes from system properties standin.share.* (userid, nickname, icon, gender; cancel=true cancels).
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isValid() {
        return db.userId != null;
    }

    public boolean isAuthValid() {
        return db.userId != null;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Empty here; in ShareSDK this switches single sign-on through the platform's own app off or
     * on.
     */
    public void SSOSetting(boolean disable) {
    }

    public void authorize() {
        act(ACTION_AUTHORIZING);
    }

    /** account null: the signed-in user (signing in first). */
    public void showUser(String account) {
        // The account is ignored, so this always reports the current identity; ShareSDK looks up
        // the given account.
        act(ACTION_USER_INFOR);
    }

    /** Shares the content (title, text, url, image...); reported as shared. */
    public void share(Map<String, String> content) {
        Log.i("ShareSDK", "share to " + name + ": " + content);
        act(ACTION_SHARE);
    }

    /** Completes (or cancels) the action later, on the main thread. */
    void act(final int action) {
        final PlatformActionListener l = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if ("true".equals(System.getProperty("standin.share.cancel"))) {
                    if (l != null) {
                        l.onCancel(Platform.this, action);
                    }
                    return;
                }
                HashMap<String, Object> res = new HashMap<String, Object>();
                if (action != ACTION_SHARE) {
                    db.userId = System.getProperty("standin.share.userid", name + "-user-1");
                    db.userName = System.getProperty("standin.share.nickname", name + " user");
                    db.userIcon = System.getProperty("standin.share.icon", "");
                    db.userGender = System.getProperty("standin.share.gender", "m");
                    res.put("openid", db.userId);
                    res.put("nickname", db.userName);
                }
                if (l != null) {
                    l.onComplete(Platform.this, action, res);
                }
            }
        });
    }
}
