package com.alritro.mmhelper.live;

import static com.alritro.mmhelper.live.LiveTestSupport.click;
import static com.alritro.mmhelper.live.LiveTestSupport.request;
import static com.alritro.mmhelper.live.LiveTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.GridView;

import com.alritro.mmhelper.AppTest;
import com.alritro.mmhelper.Host;
import com.alritro.mmhelper.R;
import com.alritro.mmhelper.common.model.Member;
import com.alritro.mmhelper.live.activity.AudienceActivity;

import com.alritro.mmhelper.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The Hot tab's lists and watching: the live an anchor started, entering, leaving, the end. */
@RunWith(RobolectricTestRunner.class)
public class WatchLiveTest extends AppTest {

    /** The anchor whose live the test started: it ends whatever the test's outcome. */
    private String onAir;

    @org.junit.After
    public void leave() {
        LiveTestSupport.closeWatching();
        if (onAir != null) {
            request(302, "passId", onAir);
        }
    }

    @Test
    public void hotTabListsTheLiveAndWatchingEntersLeavesAndSeesTheEnd() {
        String anchor = LiveTestSupport.cardOf(LiveTestSupport.ANCHOR2, "anchor02");
        onAir = anchor;
        LiveTestSupport.goLive(LiveTestSupport.ANCHOR2, "anchor02", "爸爸讲故事");
        LiveTestSupport.soundsPlay();
        Member me = Host.signIn("13910000001", "live01");
        // The fourth page of the Hot tab lists the male anchors' lives (videoTag 3); this anchor is one.
        Activity watch = LiveTestSupport.openLive(3, "阳光爸爸");
        assertTrue(watch instanceof AudienceActivity);

        // Playing through the player stand-in, in the room: the anchor, and this viewer counted and shown entering.
        Host.waitFor(() -> watch.findViewById(R.id.rl_video_loading).getVisibility() == View.GONE);
        assertEquals("阳光爸爸", text(watch, R.id.tv_anchor_name));
        Host.waitFor(() -> "1".equals(text(watch, R.id.tv_fans_count)));
        assertEquals("1", LiveTestSupport.liveOf(anchor, me.memCard).optString("persionCount"));

        // Leaving asks first, then tells the server.
        watch.onBackPressed();
        click(ShadowDialog.getLatestDialog(), watch.getString(R.string.recharge_dialog_positive));
        Host.waitFor(watch::isFinishing);
        Host.waitFor(() -> "0".equals(LiveTestSupport.liveOf(anchor, me.memCard).optString("persionCount")));

        // Watching again until the anchor ends the live: the end state shows.
        Activity again = LiveTestSupport.openLive(3, "阳光爸爸");
        Host.waitFor(() -> "1".equals(text(again, R.id.tv_fans_count)));
        request(302, "passId", anchor);
        Host.waitFor(() -> again.findViewById(R.id.audience_end).getVisibility() == View.VISIBLE);
        assertEquals(again.getString(R.string.live_player_end_replay), text(again, R.id.end_follw));
        assertTrue(Host.onScreen(again.findViewById(R.id.end_home)));
    }

    @Test
    public void pullingTheListDownShowsALiveStartedSince() {
        Host.signIn("13910000008", "live08");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_bottom_view_hot).performClick();
        ViewPager pages = (ViewPager) main.findViewById(R.id.vp_live_list);
        // The third page: the female anchors' lives (videoTag 4).
        pages.setCurrentItem(2);
        Host.run(200);
        View page = ((FragmentPagerAdapter) pages.getAdapter()).getItem(2).getView();
        GridView grid = (GridView) page.findViewById(R.id.fragment_live_list_grid);
        Host.waitFor(() -> grid.getAdapter() != null);
        assertEquals(-1, LiveTestSupport.cell(grid, "小雨妈妈"));

        onAir = LiveTestSupport.cardOf(LiveTestSupport.ANCHOR, "anchor01");
        LiveTestSupport.goLive(LiveTestSupport.ANCHOR, "anchor01", "午后育儿课");
        SwipeRefreshLayout pull = (SwipeRefreshLayout) page.findViewById(R.id.frag_live_list_grid_swipeRefreshLayout);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(pull, "mListener").onRefresh();
        Host.waitFor(() -> LiveTestSupport.cell(grid, "小雨妈妈") >= 0);
        assertFalse(pull.isRefreshing());
    }
}
