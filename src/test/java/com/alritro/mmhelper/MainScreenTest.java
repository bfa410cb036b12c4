/*
 * Drives the main screen of a signed-in member through Robolectric. Each test signs a new member
 * in and builds MainActivity through its full start-up. It then checks the tab switching, the
 * unread badge, the handling of a kick-out status, the double back press and the logout broadcast.
 * Incoming messages and status changes are fed in through StandInPeer, and Host.waitFor polls
 * until the screen shows their effect instead of checking at once.
 */
package com.alritro.mmhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alritro.mmhelper.base.BaseApplication;
import com.alritro.mmhelper.common.model.MemberInfo;
import com.alritro.mmhelper.common.widget.InformationDialog;
import com.alritro.mmhelper.http.UserByNet;
import com.alritro.mmhelper.main.activity.MainActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StandInPeer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** The main screen: tabs, the unread badge, kick-out, double back and logout. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * Static so the counter survives JUnit building a new instance for each test. The first test
     * signs in with 13800000710 and the next with 13800000711, so every test in a run uses a
     * number no earlier test used.
     */
    private static int nextPhone = 10;

    @Before
    public void signInAndOpen() {
        Host.signIn("138000007" + nextPhone++, "main07");
        // setup() runs create, start and resume, so main is a resumed activity that the tests can
        // click on.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    @Test
    public void tabsSwitchAndTheBadgeCountsUnreadMessages() {
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_view_pager);
        main.findViewById(R.id.main_bottom_view_hot).performClick();
        // The bottom bar maps hot to page 1, my to page 3 and msg to page 2. Clicking them out of
        // order checks each mapping rather than a step to the next page.
        assertEquals(1, pager.getCurrentItem());
        main.findViewById(R.id.main_bottom_view_my).performClick();
        assertEquals(3, pager.getCurrentItem());
        main.findViewById(R.id.main_bottom_view_msg).performClick();
        assertEquals(2, pager.getCurrentItem());

        TextView badge = (TextView) main.findViewById(R.id.notifyText);
        // With no message received yet, the badge is hidden rather than showing 0.
        assertEquals(View.GONE, badge.getVisibility());
        StandInPeer.receive("20001", "宝宝几个月了？");
        StandInPeer.receive("20001", "我家的八个月");
        // Two messages from the same account count as two unread, not as one conversation.
        Host.waitFor(() -> badge.getVisibility() == View.VISIBLE && "2".equals(badge.getText().toString()));
        for (int i = 0; i < 100; i++) {
            StandInPeer.receive("20002", "第" + i + "条");
        }
        // The 2 earlier messages plus 100 from a second account make 102 unread, yet the badge
        // text must read 99, so the count shown stops there.
        Host.waitFor(() -> "99".equals(badge.getText().toString()));
    }

    @Test
    public void kickOutShowsTheDialogAndClosing() {
        StandInPeer.setOnlineStatus(StatusCode.KICKOUT);
        // peek leaves the intent queued, so the next line can still take it.
        Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(restart.getBooleanExtra(MainActivity.CONNECT_FAIL, false));
        // The restart intent, carrying CONNECT_FAIL set to true, is handed to the already running
        // activity through newIntent; the dialog check below relies on that delivery.
        controller.newIntent(restart);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof InformationDialog && dialog.isShowing());
        dialog.dismiss();
        Host.run(100);
        // Closing the dialog must end the main screen, not leave it running behind the dismissed
        // dialog.
        assertTrue(main.isFinishing());
    }

    @Test
    public void backTwiceExitsAndLogoutCloses() {
        main.onBackPressed();
        assertEquals(main.getString(R.string.pressed_again_exit), ShadowToast.getTextOfLatestToast());
        // The first press only warns with the toast, and the second press finishes the activity.
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());

        MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Set to a non-zero value first so that the reset to 0 after the logout broadcast can be
        // seen.
        BaseApplication.messageCount_OPER = 3;
        other.sendBroadcast(new Intent("logoutBroadcast"));
        Host.run(100);
        assertTrue(other.isFinishing());
        assertEquals(0, BaseApplication.messageCount_OPER);
    }
}
