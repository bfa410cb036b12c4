/*
 * Robolectric tests of MainActivity's home tab and the screens it opens: banners, the header's
 * baby state and notice, recommended lives, nearby shops, service organisations and daily tasks.
 * Each test signs in a fresh member with a phone number from a static counter, builds
 * MainActivity, clicks views and waits with Host.waitFor for what the server answers. Started
 * activities are read from the shadow's next-started intent, or started with Host.startNext when
 * the test goes on into them. The helpers at the end read list rows and reach the region picker's
 * wheels and confirm button by their position in the dialog's view tree.
 */
package com.alritro.mmhelper.main;

import static com.alritro.mmhelper.live.LiveTestSupport.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alritro.mmhelper.AppTest;
import com.alritro.mmhelper.Host;
import com.alritro.mmhelper.R;
import com.alritro.mmhelper.common.activity.TaskActivity;
import com.alritro.mmhelper.common.model.MemberInfo;
import com.alritro.mmhelper.common.widget.GoldDialog;
import com.alritro.mmhelper.findserve.OrganListActivity;
import com.alritro.mmhelper.findshop.ShopListActivity;
import com.alritro.mmhelper.common.model.AnchorLiveInfo;
import com.alritro.mmhelper.http.WebViewActivity;
import com.alritro.mmhelper.live.LiveTestSupport;
import com.alritro.mmhelper.live.activity.AudienceActivity;
import com.alritro.mmhelper.user.MyInfoActivity;
import com.valbenex.superbaby.mobile.webview.ActivityTextViewHtml;
import com.alritro.mmhelper.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import org.json.JSONObject;

/** The home tab, from Main's home tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTest {
    /**
     * Static because JUnit builds a new instance for each test; an instance field would start at 1
     * every time and reuse a phone number.
     */
    private static int nextPhone = 1;

    private MainActivity signInAndOpenMain() {
        // The number is "1392000" plus nextPhone padded to four digits. Example: 1 gives
        // 13920000001, and the next call gives 13920000002. The member is signed in before
        // MainActivity is built, so the screen starts with that member.
        Host.signIn(String.format("1392000%04d", nextPhone++), "home08");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The home channel's banners show and a tap opens the banner's page. */
    @Test
    public void bannersShowAndOpenTheirPage() {
        MainActivity main = signInAndOpenMain();
        ViewPager banners = (ViewPager) main.findViewById(R.id.vp_banner);
        // Waits for both an adapter and a laid-out page, because the click below needs child 0 to
        // exist.
        Host.waitFor(() -> banners.getAdapter() != null && banners.getChildCount() > 0);
        assertEquals(2, banners.getAdapter().getCount());
        banners.getChildAt(0).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // Only the URL's end is checked, so the server host in front of it does not matter.
        assertTrue(page.getStringExtra(WebViewActivity.EXTRA_DATA_URL).endsWith("/page/mother-day"));
    }

    /** The header waits for review until the baby state is given, then shows it with its notice, which a tap opens; the avatar opens my profile. */
    @Test
    public void headerShowsTheCertificationStateAndOpensTheBabyNotice() {
        MainActivity main = signInAndOpenMain();
        TextView name = (TextView) main.findViewById(R.id.tv_name);
        TextView notice = (TextView) main.findViewById(R.id.tv_notice);
        // A member just signed in has no baby state yet, so the header shows the
        // waiting-for-review name and notice.
        assertEquals(main.getString(R.string.waitcertifiedaccount), name.getText().toString());
        assertEquals(main.getString(R.string.notice_waitcertified), notice.getText().toString());
        main.findViewById(R.id.civ_avatar).performClick();
        assertEquals(MyInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The baby state saved as the profile page saves it (218), and kept on the signed-in member.
        String card = MemberInfo.getSharedInstance().getMember().getMemCard();
        // Request 218 goes around the app and saves state "1" with pregnantWeek "12"; code 200 is
        // the success the test needs. The header later shows this week.
        assertEquals(200, request(218, "userid", card, "state", "1", "pregnantWeek", "12").optInt("code"));
        // Because the request bypassed the app, the same state is set by hand on MemberInfo's
        // member.
        MemberInfo.getSharedInstance().getMember().setState("1");
        // A finger pulls the home page down: the header, banners and lives reload.
        SwipeRefreshLayout pull = (SwipeRefreshLayout) main.findViewById(R.id.swiperefresh);
        // Every event shares the down time t. The finger goes down at y 10, moves in steps of 50
        // to 410 (eight moves) and lifts there, a 400-pixel pull.
        long t = SystemClock.uptimeMillis();
        for (int y = 10; y <= 410; y += 50) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, y == 10 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 410, 0));
        // The spinner's end (an animation Robolectric doesn't draw) tells the listener.
        assertTrue(pull.isRefreshing());
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(pull, "mListener").onRefresh();
        // Waits for the new header text and for the spinner to be off together, so the refresh has
        // both loaded and finished.
        Host.waitFor(() -> "怀孕12周".equals(name.getText().toString()) && !pull.isRefreshing());
        assertEquals("孕期少吃甜食", notice.getText().toString());
        notice.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityTextViewHtml.class.getName(), open.getComponent().getClassName());
        // The notice's intent carries "305" as content, and ActivityTextViewHtml built with that
        // intent loads the full text.
        assertEquals("305", open.getStringExtra("content"));
        android.app.Activity shown = Robolectric.buildActivity(ActivityTextViewHtml.class, open).setup().get();
        Host.waitFor(() -> Host.screenText(shown).contains("控制血糖。"));
        assertTrue(Host.screenText(shown).contains("孕期少吃甜食"));
    }

    /** The live an anchor started shows in the recommended list, and a row opens it for watching. */
    @Test
    public void recommendedLivesOpenTheLive() {
        // The live starts before sign-in, and the finally block sends request 302 with the create
        // answer's passId, so the live ends even when an assertion fails.
        JSONObject live = LiveTestSupport.goLive(LiveTestSupport.ANCHOR, "anchor01", "宝宝辅食课");
        String videoId = live.optString("videoId");
        try {
            MainActivity main = signInAndOpenMain();
            ListView lives = (ListView) main.findViewById(R.id.lv_recmd_list);
            // row matches the live's title against each row's nickname view; the anchor's name is
            // in hName.
            Host.waitFor(() -> lives.getAdapter() != null && row(lives, "宝宝辅食课") >= 0);
            View shown = lives.getAdapter().getView(row(lives, "宝宝辅食课"), null, lives);
            assertEquals("小雨妈妈", ((TextView) shown.findViewById(R.id.hName)).getText().toString());
            lives.performItemClick(null, row(lives, "宝宝辅食课"), 0);
            Intent watch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(AudienceActivity.class.getName(), watch.getComponent().getClassName());
            // The watch intent must carry, under ANCHORINFO, an AnchorLiveInfo for the very live
            // that was created.
            assertEquals(videoId, ((AnchorLiveInfo) watch.getSerializableExtra(AudienceActivity.ANCHORINFO)).videoId);
        } finally {
            request(302, "passId", live.optString("passId"));
        }
    }

    /**
     * Builds each row fresh with a null convertView and returns the first row whose nickname view
     * equals liveName, or -1 when none does or the list is empty.
     */
    static int row(ListView list, String liveName) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (liveName.equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.nickname)).getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    /** Shops of the located district with their distance, then a region with no shops shows the empty view. */
    @Test
    public void nearbyShopsByRegion() {
        MainActivity main = signInAndOpenMain();
        main.findViewById(R.id.rl_shop).performClick();
        Activity shops = Host.startNext();
        assertTrue(shops instanceof ShopListActivity);
        ListView list = (ListView) shops.findViewById(2131558792);
        // The located district has two shops in the server data.
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("渝中区", ((TextView) shops.findViewById(2131558552)).getText().toString());
        // (?s) lets .* cross line breaks in the row's text. The row must end with the address,
        // spaces, and a distance with one digit on each side of the point, such as "较场口12号 1.5km".
        assertTrue(text(list, 0).matches("(?s)乐童玩具店.*较场口12号 +\\d\\.\\dkm"));

        shops.findViewById(2131559053).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Turning wheel 0 makes the dialog refill wheel 1, so the test waits for wheel 1's first
        // shown value before confirming.
        turn(picker, 0, 2);
        Host.waitFor(() -> "北京市".equals(wheel(picker, 1).getDisplayedValues()[0]));
        button(picker).performClick();
        Host.waitFor(() -> "东城区".equals(((TextView) shops.findViewById(2131558552)).getText().toString()));
        // The new district has no shops, so the list empties and its empty view shows.
        Host.waitFor(() -> list.getAdapter().getCount() == 0 && list.getEmptyView().getVisibility() == View.VISIBLE);
    }

    /** The categories, the organisations of the picked category in the located city, a row opens its page. */
    @Test
    public void serviceOrganisationsByCategory() {
        MainActivity main = signInAndOpenMain();
        main.findViewById(R.id.rl_serve).performClick();
        Activity organs = Host.startNext();
        assertTrue(organs instanceof OrganListActivity);
        ListView categories = (ListView) organs.findViewById(2131558769);
        ListView list = (ListView) organs.findViewById(2131558770);
        // The first category is selected at start and lists two organisations; the test waits for
        // that list before checking the categories.
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(2, categories.getAdapter().getCount());
        assertTrue(text(list, 0).startsWith("海豚亲子游泳馆"));
        assertTrue(text(list, 1).startsWith("小天才早教中心"));

        // Picking the second category reloads the right-hand list, which then holds one
        // organisation.
        categories.performItemClick(null, 1, 1);
        Host.waitFor(() -> list.getAdapter().getCount() == 1 && text(list, 0).startsWith("重庆儿童医院"));
        list.performItemClick(null, 0, 0);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra(WebViewActivity.EXTRA_DATA_URL).endsWith("/shop/o3"));
    }

    /** Sharing the app earns the gold the server gives, once; the live-share task switches Main to the hot tab. */
    @Test
    public void dailyTasksShareTheAppAndSwitchToLives() {
        // The controller is kept here instead of using signInAndOpenMain, because the test pauses
        // and resumes Main.
        Host.signIn(String.format("1392000%04d", nextPhone++), "home08");
        ActivityController<MainActivity> shown = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = shown.get();
        main.findViewById(R.id.rl_task).performClick();
        // Main is paused the way Android pauses a covered activity, so resuming it later can
        // refresh the balance.
        shown.pause();
        // The for-result intent is peeked before startNext takes it, so the result can be handed
        // back to Main below.
        Intent taskIntent = shadowOf(main).peekNextStartedActivityForResult().intent;
        Activity task = Host.startNext();
        assertTrue(task instanceof TaskActivity);
        task.findViewById(R.id.appShareView).performClick();
        Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof GoldDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("恭喜获得 10 金币", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.integral_num)).getText().toString());
        // Share status "1" on the member is what keeps the share from paying a second time.
        assertEquals("1", MemberInfo.getSharedInstance().getMember().getAppShareStatus());
        assertEquals(main.getString(R.string.task_shared), ((TextView) task.findViewById(R.id.appShareView)).getText().toString());

        task.findViewById(R.id.liveShareView).performClick();
        assertTrue(task.isFinishing());
        // Robolectric does not pass a result from one activity to another by itself, so
        // TaskActivity's result code is handed to Main here. Main then moves its pager to item 1.
        shadowOf(main).receiveResult(taskIntent, shadowOf(task).getResultCode(), null);
        assertEquals(1, ((ViewPager) main.findViewById(R.id.main_view_pager)).getCurrentItem());

        // Back on Main, the gold reached the balance the screens show: the Me tab and 我的金币.
        shown.resume();
        main.findViewById(R.id.main_bottom_view_my).performClick();
        // tv_point and layout_point are looked up through the other package's R class.
        TextView point = (TextView) main.findViewById(com.valbenex.superbaby.mobile.R.id.tv_point);
        Host.waitFor(() -> "10".equals(point.getText().toString()));
        main.findViewById(com.valbenex.superbaby.mobile.R.id.layout_point).performClick();
        Activity gold = Host.startNext();
        Host.waitFor(() -> "10".equals(((TextView) gold.findViewById(R.id.gold_num_text)).getText().toString()));
    }

    static String text(ListView list, int row) {
        // The row view itself must be a TextView; a row built from a layout would fail this cast.
        return ((TextView) list.getAdapter().getView(row, null, list)).getText().toString();
    }

    static NumberPicker wheel(Dialog dialog, int index) {
        ViewGroup wheels = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // The dialog's content holds one view group: child 0 is the confirm button and child 1
        // holds the wheels, so index 0 is the first wheel.
        return (NumberPicker) ((ViewGroup) wheels.getChildAt(1)).getChildAt(index);
    }

    static Button button(Dialog dialog) {
        return (Button) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    /** Turns a picker wheel to the value, as a finger does (the wheel tells its listener). */
    static void turn(Dialog dialog, int index, int value) {
        NumberPicker wheel = wheel(dialog, index);
        int old = wheel.getValue();
        wheel.setValue(value);
        // NumberPicker.setValue does not notify the change listener, so the listener is called by
        // hand with the old and new values, as a finger turn would call it.
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, value);
    }
}
