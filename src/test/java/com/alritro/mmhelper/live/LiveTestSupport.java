package com.alritro.mmhelper.live;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;

import com.alritro.mmhelper.Host;
import com.alritro.mmhelper.R;
import com.alritro.mmhelper.main.activity.MainActivity;
import com.alritro.mmhelper.common.model.Member;
import com.alritro.mmhelper.http.base.HttpManager;
import com.alritro.mmhelper.http.base.RequestListener;

import org.json.JSONObject;
import com.alritro.mmhelper.live.activity.AudienceActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What the live tests share: the stand-in data's members, requests of another member, dialog buttons. */
public final class LiveTestSupport {
    public static final String ANCHOR = "13910009001";
    public static final String ANCHOR2 = "13910009002";
    /** A member of the stand-in data with 3000 points. */
    static final String RICH_VIEWER = "13910009003";
    static final String RICH_VIEWER2 = "13910009004";

    /** The phone plays the app's sounds (res/raw), here with no media behind them. */
    static void soundsPlay() {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
    }

    /** Signs in a member that already exists, as the sign-in screen does: member.login, then the IM login. */
    static Member signInExisting(String phone, String password) {
        soundsPlay();
        return Host.signInExisting(phone, password);
    }

    /** A request as another member's app sends it (HttpManager's type numbers); the whole answer. */
    public static JSONObject request(int type, String... keysAndValues) {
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

    /** An anchor of the stand-in data goes live as its app does (300, then 248); the create answer's data. */
    public static JSONObject goLive(String phone, String password, String title) {
        String anchor = cardOf(phone, password);
        JSONObject live = request(300, "passId", anchor, "nickname", title, "videoDesc", title).optJSONObject("data");
        request(248, "passId", anchor, "videoId", live.optString("videoId"));
        return live;
    }

    /** From the main screen: the Hot tab, its page (0-3), a tap on the cell showing the anchor's name; the watch screen. */
    static Activity openLive(int page, String anchorName) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_bottom_view_hot).performClick();
        ViewPager pages = (ViewPager) main.findViewById(R.id.vp_live_list);
        pages.setCurrentItem(page);
        Host.run(200);
        GridView grid = (GridView) ((FragmentPagerAdapter) pages.getAdapter()).getItem(page).getView()
                .findViewById(R.id.fragment_live_list_grid);
        Host.waitFor(() -> grid.getAdapter() != null && cell(grid, anchorName) >= 0);
        grid.performItemClick(null, cell(grid, anchorName), 0);
        Intent intent = next();
        ActivityController<AudienceActivity> controller = Robolectric.buildActivity(AudienceActivity.class, intent).setup();
        WATCHING.add(controller);
        Activity watch = controller.get();
        // In the room, counted by the server (the room's own enter notice may come before or after).
        Host.waitFor(() -> !"0".equals(text(watch, R.id.tv_fans_count)) && !text(watch, R.id.tv_fans_count).isEmpty());
        Host.run(500);
        return watch;
    }

    /** Watch screens started: the phone destroys each once the test is over (its timers stop). */
    private static final List<ActivityController<AudienceActivity>> WATCHING = new ArrayList<ActivityController<AudienceActivity>>();

    static void closeWatching() {
        for (ActivityController<AudienceActivity> controller : WATCHING) {
            controller.pause().stop().destroy();
        }
        WATCHING.clear();
    }

    /** The grid cell that shows the anchor's name, or -1. */
    static int cell(GridView grid, String name) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (name.equals(((TextView) cell.findViewById(R.id.name)).getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    /** The rows of a list as the screen shows them, one line each. */
    static String rows(ListView list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            text.append(row(list, i)).append('\n');
        }
        return text.toString();
    }

    /** The text of a list row as the screen shows it. */
    static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        StringBuilder text = new StringBuilder();
        collect(row, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView) {
            text.append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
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
