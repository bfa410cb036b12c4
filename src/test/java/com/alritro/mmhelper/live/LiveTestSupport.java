package com.alritro.mmhelper.live;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alritro.mmhelper.Host;
import com.alritro.mmhelper.base.BaseApplication;
import com.alritro.mmhelper.common.model.Member;
import com.alritro.mmhelper.common.model.MemberInfo;
import com.alritro.mmhelper.http.UserByNet;
import com.alritro.mmhelper.http.base.HttpManager;
import com.alritro.mmhelper.http.base.RequestListener;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** What the live tests share: the stand-in data's members, requests of another member, dialog buttons. */
final class LiveTestSupport {
    static final String ANCHOR = "13910009001";
    static final String ANCHOR2 = "13910009002";
    /** A member of the stand-in data with 3000 points. */
    static final String RICH_VIEWER = "13910009003";

    /** The phone plays the app's sounds (res/raw), here with no media behind them. */
    static void soundsPlay() {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
    }

    /** Signs in a member that already exists, as the sign-in screen does: member.login, then the IM login. */
    static Member signInExisting(String phone, String password) {
        soundsPlay();
        Map<String, String> params = new HashMap<String, String>();
        params.put("account", phone);
        params.put("password", password);
        UserByNet.login(params);
        Host.waitFor(() -> MemberInfo.getSharedInstance() != null);
        Member member = MemberInfo.getSharedInstance().getMember();
        BaseApplication.getInstance().loginNIM(member.memCard, member.token, null);
        Host.waitFor(() -> member.memCard.equals(NIMClient.getService(AuthService.class).getAccount()));
        return member;
    }

    /** A request as another member's app sends it (HttpManager's type numbers); the whole answer. */
    static JSONObject request(int type, String... keysAndValues) {
        Map<String, String> params = new HashMap<String, String>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        final JSONObject[] answer = new JSONObject[1];
        HttpManager.request(type, params, new RequestListener() {
            @Override
            public void onSuccess(JSONObject object) {
                answer[0] = object;
            }

            @Override
            public void onFail(String error) {
                throw new AssertionError(error);
            }
        });
        Host.waitFor(() -> answer[0] != null);
        return answer[0];
    }

    /** The member card of another member of the stand-in data (its own login answer). */
    static String cardOf(String phone, String password) {
        return request(200, "account", phone, "password", password).optJSONObject("data").optString("memCard");
    }

    /** The anchor's live on the hot list (videoTag 2), as a viewer asks for it; null when not on air. */
    static JSONObject liveOf(String anchorCard, String viewerCard) {
        org.json.JSONArray lives = request(207, "passId", viewerCard, "videoTag", "2", "pageNo", "1", "pageSize", "20")
                .optJSONArray("data");
        for (int i = 0; i < lives.length(); i++) {
            if (anchorCard.equals(lives.optJSONObject(i).optString("passId"))) {
                return lives.optJSONObject(i);
            }
        }
        return null;
    }

    /** Clicks the view showing this text in the dialog. */
    static void click(Dialog dialog, String text) {
        View view = find(dialog.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no " + text + " in the dialog");
        }
        view.performClick();
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The next activity the app asked for, without starting it. */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private LiveTestSupport() {
    }
}
