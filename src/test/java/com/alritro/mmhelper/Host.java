package com.alritro.mmhelper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alritro.mmhelper.base.BaseApplication;
import com.alritro.mmhelper.common.model.Member;
import com.alritro.mmhelper.common.model.MemberInfo;
import com.alritro.mmhelper.http.UserByNet;
import com.alritro.mmhelper.http.base.HttpManager;
import com.alritro.mmhelper.http.base.RequestListener;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ApiServer;

/**
 * What the phone does around the app, for the start command and the tests: the server stand-in on
 * a free loopback port (the app reaches it through cjbb.server), the main looper's time, and
 * starting each activity the app asks for.
 */
public class Host {
    private static ApiServer server;

    /** Starts the server stand-in once per JVM and points the app at it. */
    public static synchronized ApiServer server() {
        if (server == null) {
            server = ApiServer.start(0);
            System.setProperty("cjbb.server", server.baseUrl());
        }
        return server;
    }

    /** Registers a member through the app's own requests (SMS code, then member.reg). */
    public static void register(String phone, String password) {
        server();
        final JSONObject[] answer = new JSONObject[1];
        RequestListener listener = new RequestListener() {
            @Override
            public void onSuccess(JSONObject object) {
                answer[0] = object;
            }

            @Override
            public void onFail(String error) {
                throw new AssertionError(error);
            }
        };
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobiles", phone);
        HttpManager.request(201, params, listener);
        waitFor(() -> answer[0] != null);
        answer[0] = null;
        params.clear();
        params.put("mobile", phone);
        params.put("password", password);
        params.put("authcode", ApiServer.lastCode(phone));
        params.put("sex", "1");
        HttpManager.request(202, params, listener);
        waitFor(() -> answer[0] != null);
        if (answer[0].optInt("code") != 200) {
            throw new AssertionError(answer[0].toString());
        }
    }

    /** Registers the phone, then signs it in as the sign-in screen does: member.login, then the IM login. */
    public static Member signIn(String phone, String password) {
        register(phone, password);
        return signInExisting(phone, password);
    }

    /** Signs in a member that already exists, as the sign-in screen does; it replaces one signed in before. */
    public static Member signInExisting(String phone, String password) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("account", phone);
        params.put("password", password);
        UserByNet.login(params);
        waitFor(() -> MemberInfo.getSharedInstance() != null
                && phone.equals(MemberInfo.getSharedInstance().getMember().mobileno));
        Member member = MemberInfo.getSharedInstance().getMember();
        BaseApplication.getInstance().loginNIM(member.memCard, member.token, null);
        waitFor(() -> member.memCard.equals(NIMClient.getService(AuthService.class).getAccount()));
        return member;
    }

    /** Lets the app's time pass: the main looper runs what is due while the network threads work. */
    public static void run(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(10);
        }
    }

    /** Runs the app until the condition holds (10 s of real time at most). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The launcher's intent, as the phone's home screen sends it. */
    public static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), "com.alritro.mmhelper.common.activity.WelcomeActivity");
    }

    /** Starts the activity that the app last asked for, or returns null when it asked for none. */
    @SuppressWarnings("unchecked")
    public static Activity startNext() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Whether a broadcast receiver nested in the class is still registered. */
    public static boolean listening(Class<?> owner) {
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver.getClass().getEnclosingClass() == owner) {
                return true;
            }
        }
        return false;
    }

    /** A finger reaches it: shown, with a size, inside the window. */
    public static boolean onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return view.isShown() && view.getHeight() > 0 && at[1] + view.getHeight() <= view.getRootView().getHeight();
    }

    /** The texts a person sees on the activity, one line each. */
    public static String screenText(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence shown = ((TextView) view).getText();
            if (shown.length() == 0 && view instanceof EditText) {
                shown = ((EditText) view).getHint();
            }
            if (shown != null && shown.length() > 0) {
                text.append(shown).append('\n');
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
