/*
 * Drives the app from the launcher intent through the welcome screen and checks where each kind of
 * start leads. A first run leads to the guide, and a later run or a run with no network leads to
 * the sign-in screen. A stored account that signs in leads to the main screen, and a splash that
 * is not the task root finishes at once. Start state is set through SPUtils keys (isFirst,
 * isLogin, account, password) before launching. Most checks read the started screen through
 * Host.startNext.
 */
package com.alritro.mmhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alritro.mmhelper.common.activity.GuideActivity;
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.alritro.mmhelper.common.activity.WelcomeActivity;
import com.alritro.mmhelper.common.model.MemberInfo;
import com.alritro.mmhelper.common.util.SPUtils;
import com.alritro.mmhelper.main.activity.MainActivity;
import com.alritro.mmhelper.other.indicatorview.ImageIndicatorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Launch and first-run guide, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {


    /**
     * Builds the welcome screen from the launcher intent and runs the host for 3100 before reading
     * what it started. laterRunsGoToSignInOrSignInWithTheStoredAccount repeats these steps by hand
     * so it can wait for a later start.
     */
    private Activity launchAndWait() {
        Robolectric.buildActivity(WelcomeActivity.class, Host.launcherIntent()).setup();
        Host.run(3100);
        return Host.startNext();
    }

    /**
     * The guide's next button stays hidden until the pager reaches page index 3. Clicking it
     * clears isFirst, so a later launch no longer shows the guide.
     */
    @Test
    public void firstRunShowsTheGuideWhoseLastPageLeadsToSignIn() {
        Activity guide = launchAndWait();
        assertTrue(guide instanceof GuideActivity);
        // the server's start image was downloaded and kept for the next start
        Host.waitFor(() -> new java.io.File((String) SPUtils.getParams("APP_START_PAGE_PATH", "")).length()
                == (Long) SPUtils.getParams("APP_START_PAGE_LENGTH", -1L));
        View next = guide.findViewById(R.id.btn_next);
        assertEquals(View.GONE, next.getVisibility());
        // The pager is the indicator view's first child, and index 3 is the guide's last page.
        ImageIndicatorView indicator = (ImageIndicatorView) guide.findViewById(R.id.indicator_view);
        ((ViewPager) indicator.getChildAt(0)).setCurrentItem(3);
        assertEquals(View.VISIBLE, next.getVisibility());
        // Running briefly lets the newly visible button be laid out, so its width and height can
        // be checked.
        Host.run(100);
        assertTrue("下一步 shows with a size", next.getWidth() > 0 && next.getHeight() > 0);
        next.performClick();
        assertFalse((Boolean) SPUtils.getParams("isFirst", true));
        assertTrue(Host.startNext() instanceof LoginActivity);
    }

    @Test
    public void withoutANetworkTheStoredAccountWaitsForTheSignInScreen() {
        // Marks the guide as seen and a sign-in as stored, so only the missing network can send
        // the start to the sign-in screen.
        SPUtils.setParams("isFirst", false);
        SPUtils.setParams("isLogin", true);
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every network the connectivity service reports is set disconnected through its shadow.
        for (NetworkInfo info : manager.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        assertTrue(launchAndWait() instanceof LoginActivity);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_not_available),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void laterRunsGoToSignInOrSignInWithTheStoredAccount() {
        SPUtils.setParams("isFirst", false);
        assertTrue(launchAndWait() instanceof LoginActivity);

        // A registered account, stored under account and password with isLogin true, makes the
        // second launch sign in by itself.
        Host.register("13800000011", "secret11");
        SPUtils.setParams("isLogin", true);
        SPUtils.setParams("account", "13800000011");
        SPUtils.setParams("password", "secret11");
        Robolectric.buildActivity(WelcomeActivity.class, Host.launcherIntent()).setup();
        Host.run(3100);
        // The sign-in answer comes later, so the test waits until an activity has been started
        // rather than reading the queue right after the splash run.
        Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertTrue(Host.startNext() instanceof MainActivity);
        assertNotNull(MemberInfo.getSharedInstance());
        assertEquals("13800000011", MemberInfo.getSharedInstance().getMember().mobileno);
    }

    @Test
    public void theLauncherOverTheRunningAppClosesItsSecondSplash() {
        // setIsTaskRoot(false) must come before setup, so the screen already counts as a second
        // copy while it is created.
        ActivityController<WelcomeActivity> again = Robolectric.buildActivity(WelcomeActivity.class, Host.launcherIntent());
        shadowOf(again.get()).setIsTaskRoot(false);
        again.setup();
        assertTrue(again.get().isFinishing());
    }
}
