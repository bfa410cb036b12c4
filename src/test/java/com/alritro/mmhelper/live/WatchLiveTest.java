package com.alritro.mmhelper.live;

import static com.alritro.mmhelper.live.LiveTestSupport.click;
import static com.alritro.mmhelper.live.LiveTestSupport.request;
import static com.alritro.mmhelper.live.LiveTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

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

/** J13 the Hot tab's lists and J16 watching: the live an anchor started, entering, leaving, the end. */
@RunWith(RobolectricTestRunner.class)
public class WatchLiveTest extends AppTest {

    @Test
    public void hotTabListsTheLiveAndWatchingEntersLeavesAndSeesTheEnd() {
        String anchor = LiveTestSupport.cardOf(LiveTestSupport.ANCHOR2, "anchor02");
        String videoId = request(300, "passId", anchor, "nickname", "爸爸讲故事", "videoDesc", "爸爸讲故事")
                .optJSONObject("data").optString("videoId");
        request(248, "passId", anchor, "videoId", videoId);
        LiveTestSupport.soundsPlay();
        Member me = Host.signIn("13910000001", "live01");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_bottom_view_hot).performClick();
        ViewPager pages = (ViewPager) main.findViewById(R.id.vp_live_list);
        // The fourth page lists the male anchors' lives (videoTag 3); this anchor is one.
        pages.setCurrentItem(3);
        Host.run(200);
        GridView grid = (GridView) ((android.support.v4.app.FragmentPagerAdapter) pages.getAdapter()).getItem(3)
                .getView().findViewById(R.id.fragment_live_list_grid);
        Host.waitFor(() -> grid.getAdapter() != null && position(grid, "阳光爸爸") >= 0);
        grid.performItemClick(null, position(grid, "阳光爸爸"), 0);
        Activity watch = Host.startNext();
        assertTrue(watch instanceof AudienceActivity);

        // Playing through the player stand-in, in the room: the anchor, and this viewer counted and shown entering.
        Host.waitFor(() -> watch.findViewById(R.id.rl_video_loading).getVisibility() == View.GONE);
        assertEquals("阳光爸爸", text(watch, R.id.tv_anchor_name));
        Host.waitFor(() -> "1".equals(text(watch, R.id.tv_fans_count)));
        ListView messages = (ListView) watch.findViewById(R.id.listview_message);
        Host.waitFor(() -> messages.getAdapter().getCount() == 1);
        assertEquals("1", LiveTestSupport.liveOf(anchor, me.memCard).optString("persionCount"));

        // Leaving asks first, then tells the server.
        watch.onBackPressed();
        click(ShadowDialog.getLatestDialog(), watch.getString(R.string.recharge_dialog_positive));
        Host.waitFor(watch::isFinishing);
        Host.waitFor(() -> "0".equals(LiveTestSupport.liveOf(anchor, me.memCard).optString("persionCount")));

        // Watching again until the anchor ends the live: the end state shows.
        grid.performItemClick(null, position(grid, "阳光爸爸"), 0);
        Activity again = Host.startNext();
        Host.waitFor(() -> "1".equals(text(again, R.id.tv_fans_count)));
        request(302, "passId", anchor);
        Host.waitFor(() -> again.findViewById(R.id.audience_end).getVisibility() == View.VISIBLE);
        assertEquals(again.getString(R.string.live_player_end_replay), text(again, R.id.end_follw));
    }

    /** The cell that shows the anchor's name. */
    private static int position(GridView grid, String name) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (name.equals(((android.widget.TextView) cell.findViewById(R.id.name)).getText().toString())) {
                return i;
            }
        }
        return -1;
    }
}
