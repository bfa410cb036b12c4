/*
 * Runs whole live broadcasts against the server as an anchor. It opens the title screen from the
 * My menu and starts the live. Viewer, gift and close events are then driven through
 * LiveTestSupport.request, and the test waits for the screens to show them. The title screen and
 * the live screen are built as separate Robolectric activities, so the live's result is handed
 * back to the title screen by hand before its end popup is read. Private popups and dialogs are
 * read by field name with ReflectionHelpers.
 */
package com.alritro.mmhelper.live;

import static com.alritro.mmhelper.live.LiveTestSupport.click;
import static com.alritro.mmhelper.live.LiveTestSupport.next;
import static com.alritro.mmhelper.live.LiveTestSupport.request;
import static com.alritro.mmhelper.live.LiveTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alritro.mmhelper.AppTest;
import com.alritro.mmhelper.Host;
import com.alritro.mmhelper.R;
import com.alritro.mmhelper.common.model.Member;
import com.alritro.mmhelper.common.widget.HorizontalListView;
import com.alritro.mmhelper.live.activity.AnchorActivity;
import com.alritro.mmhelper.live.activity.BeginAnchorActivity;
import com.alritro.mmhelper.live.activity.LiveContributionListActivity;
import com.alritro.mmhelper.main.activity.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Going live: title, broadcast with a viewer and a gift, the end summary the server computed. */
@RunWith(RobolectricTestRunner.class)
public class GoLiveTest extends AppTest {
    /** The anchor whose live the test started: it ends whatever the test's outcome. */
    private String onAir;

    /**
     * Runs after every test, passed or failed. It skips the request when onAir was never set, for
     * example when sign-in failed first.
     */
    @After
    public void endTheLive() {
        if (onAir != null) {
            request(302, "passId", onAir);
        }
    }

    @Test
    public void anchorGoesLiveSeesViewerAndGiftThenEndSummary() {
        Member anchor = LiveTestSupport.signInExisting(LiveTestSupport.ANCHOR, "anchor01");
        onAir = anchor.memCard;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_bottom_view_my).performClick();
        // The menu list's id comes from another R class; item 6 of the My menu opens the title
        // screen.
        ListView menu = (ListView) main.findViewById(com.valbenex.superbaby.mobile.R.id.list_view);
        menu.performItemClick(null, 6, 6);
        Activity begin = Host.startNext();
        assertTrue(begin instanceof BeginAnchorActivity);

        // An empty title gets the prompt and starts nothing.
        begin.findViewById(R.id.start_btn).performClick();
        assertEquals(begin.getString(R.string.mr_anchor_input_empty), ShadowToast.getTextOfLatestToast());
        // next() returning null shows that no activity was started by the empty title.
        assertNull(next());

        ((EditText) begin.findViewById(R.id.title_input)).setText("宝宝辅食分享");
        begin.findViewById(R.id.start_btn).performClick();
        // The live screen is started for a result. Its intent is kept, first to build the live and
        // later to return the result to the title screen.
        ShadowActivity.IntentForResult forResult = shadowOf(begin).getNextStartedActivityForResult();
        AnchorActivity live = Robolectric.buildActivity(AnchorActivity.class, forResult.intent).setup().get();
        // The checks below wait for the LiveChat fragment, which marks the live as opened.
        Host.waitFor(() -> live.getSupportFragmentManager().findFragmentByTag("LiveChat") != null);
        assertEquals(anchor.getNickname(), text(live, R.id.live_info_name));
        // The anchor's scholarship so far (other tests' gifts to this anchor included).
        int scholarship = Integer.parseInt(text(live, R.id.live_info_scholarship));

        // A viewer enters and sends three gifts of 20 points: the anchor sees both.
        String viewer = LiveTestSupport.cardOf(LiveTestSupport.RICH_VIEWER, "viewer03");
        // The live as the viewer finds it: its nickname field carries the title, and its videoId
        // is needed by the enter and gift requests.
        JSONObject mine = LiveTestSupport.liveOf(anchor.memCard, viewer);
        assertEquals("宝宝辅食分享", mine.optString("nickname"));
        String videoId = mine.optString("videoId");
        request(301, "videoId", videoId, "passId", viewer);
        // live_num shows the viewer count, which must reach the one viewer that entered.
        Host.waitFor(() -> "1".equals(text(live, R.id.live_num)));
        // The anchor taps the viewer in the viewer strip; the viewer's card shows.
        HorizontalListView strip = (HorizontalListView) live.findViewById(R.id.horizontal_list);
        // The tap is sent as a down and an up at half the first cell's width and 5 pixels down, so
        // that cell must already have a width before the events go in.
        Host.waitFor(() -> strip.getChildCount() == 1 && strip.getChildAt(0).getWidth() > 0);
        long t = SystemClock.uptimeMillis();
        int x = strip.getChildAt(0).getWidth() / 2;
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 5, 0));
        // userInfoPopup is a private field of the live screen, read by reflection.
        PopupWindow card = ReflectionHelpers.getField(live, "userInfoPopup");
        assertTrue(card.isShowing());
        Host.waitFor(() -> "豆豆妈".equals(shown(card, R.id.popwindow_nickname)));
        request(304, "memCard", viewer, "anchorMemcard", anchor.memCard, "videoId", videoId, "presentId", "0", "payNumber", "3");
        // payNumber 3 of the gift with presentId 0 adds 60, so a scholarship of 140 before must
        // read 200.
        Host.waitFor(() -> String.valueOf(scholarship + 60).equals(text(live, R.id.live_info_scholarship)));

        live.findViewById(R.id.live_info_scholarship).performClick();
        // Tapping the scholarship opens the contribution list for this anchor's card.
        Intent contribution = next();
        assertEquals(LiveContributionListActivity.class.getName(), contribution.getComponent().getClassName());
        assertEquals(anchor.memCard, contribution.getStringExtra(LiveContributionListActivity.MEMBERCARD));

        // Finishing asks first, then ends the live at the server; its summary shows on the title screen.
        live.findViewById(R.id.close_iv).performClick();
        // Closing asks for confirmation first; the dialog's OK button is found and clicked by its
        // text.
        click(ShadowDialog.getLatestDialog(), live.getString(R.string.dialog_ok_button));
        Host.waitFor(live::isFinishing);
        // Delivers the live's result code and intent to the title screen, which then shows
        // liveEndPopup.
        shadowOf(begin).receiveResult(forResult.intent, shadowOf(live).getResultCode(), shadowOf(live).getResultIntent());
        PopupWindow end = ReflectionHelpers.getField(begin, "liveEndPopup");
        assertTrue(end.isShowing());
        // money is this live's 60 points alone, audience is the one viewer, and character is the
        // anchor's new total. A time starting with 00:00: means the live lasted under a minute.
        assertEquals("60", shown(end, R.id.popup_live_end_money));
        assertEquals("1", shown(end, R.id.popup_live_end_audience));
        assertEquals(String.valueOf(scholarship + 60), shown(end, R.id.popup_live_end_character));
        assertTrue(shown(end, R.id.popup_live_end_time).startsWith("00:00:"));
        // Ended: no longer on the lists.
        assertNull(LiveTestSupport.liveOf(anchor.memCard, viewer));
    }

    @Test
    public void theLoadingDialogGoesOnceTheLiveChatOpens() {
        onAir = LiveTestSupport.signInExisting(LiveTestSupport.ANCHOR, "anchor01").memCard;
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AnchorActivity.class).putExtra("title", "宝宝辅食分享");
        // Starts the live screen straight from an intent with a title extra, skipping the title
        // screen. Once LiveChat exists, the loading dialog must be gone.
        AnchorActivity live = Robolectric.buildActivity(AnchorActivity.class, start).setup().get();
        Host.waitFor(() -> live.getSupportFragmentManager().findFragmentByTag("LiveChat") != null);
        Dialog loading = ReflectionHelpers.getField(live, "loadingDialog");
        assertFalse(loading.isShowing());
    }

    @Test
    public void aLiveTheServerClosesEndsWithItsMessageAndSummary() {
        Member anchor = LiveTestSupport.signInExisting(LiveTestSupport.ANCHOR2, "anchor02");
        onAir = anchor.memCard;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_bottom_view_my).performClick();
        ((ListView) main.findViewById(com.valbenex.superbaby.mobile.R.id.list_view)).performItemClick(null, 6, 6);
        ActivityController<BeginAnchorActivity> starting = Robolectric.buildActivity(BeginAnchorActivity.class, next()).setup();
        Activity begin = starting.get();
        ((EditText) begin.findViewById(R.id.title_input)).setText("晚安故事");
        // Sharing the watch link first: the live starts once the share screen is left.
        begin.findViewById(R.id.share_wx_box).performClick();
        begin.findViewById(R.id.start_btn).performClick();
        Host.run(200);
        assertNull(next());
        // Pausing and resuming stands for coming back from the share screen, and that is when the
        // live starts.
        starting.pause().resume();
        ShadowActivity.IntentForResult forResult = shadowOf(begin).getNextStartedActivityForResult();
        // The for-result queue can hold other started intents ahead of the live's, so entries are
        // taken until the AnchorActivity one appears.
        while (!AnchorActivity.class.getName().equals(forResult.intent.getComponent().getClassName())) {
            forResult = shadowOf(begin).getNextStartedActivityForResult();
        }
        AnchorActivity live = Robolectric.buildActivity(AnchorActivity.class, forResult.intent).setup().get();
        Host.waitFor(() -> live.getSupportFragmentManager().findFragmentByTag("LiveChat") != null);

        // The same anchor starts a live on another device: the server closes this one and tells the anchor.
        request(300, "passId", anchor.memCard, "nickname", "另一场", "videoDesc", "另一场");
        Host.waitFor(live::isFinishing);
        // The live finishes with result code 10, which is passed on to the title screen as it is.
        // The end popup shows 0 audience because no one entered, and a dialog carries the server's
        // message.
        assertEquals(10, shadowOf(live).getResultCode());
        shadowOf(begin).receiveResult(forResult.intent, 10, shadowOf(live).getResultIntent());
        PopupWindow end = ReflectionHelpers.getField(begin, "liveEndPopup");
        assertTrue(end.isShowing());
        assertEquals("0", shown(end, R.id.popup_live_end_audience));
        android.app.Dialog message = ShadowDialog.getLatestDialog();
        assertTrue(message.isShowing());
        assertTrue(LiveTestSupport.find(message.getWindow().getDecorView(), "您在另一台设备上开始了新的直播，本场直播已结束") != null);
    }

    /**
     * Reads the text of a view inside a popup's content; the id must name a TextView.
     */
    private static String shown(PopupWindow popup, int id) {
        return ((android.widget.TextView) popup.getContentView().findViewById(id)).getText().toString();
    }
}
