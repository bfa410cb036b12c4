/*
 * Signs in as different members and checks the Hot tab of the main screen. It covers the search
 * button, the four page titles and what the two anchor pages list, and the followed page after
 * follow requests and a refresh. It also checks the scholarship ranking dialog. Tests that start
 * lives with LiveTestSupport.goLive end them in a finally block with the same request, so a failed
 * assertion does not leave a live listed for the next test.
 */
package com.alritro.mmhelper.live;

import static com.alritro.mmhelper.live.LiveTestSupport.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alritro.mmhelper.AppTest;
import com.alritro.mmhelper.Host;
import com.alritro.mmhelper.R;
import com.alritro.mmhelper.common.activity.SearchActivity;
import com.alritro.mmhelper.common.model.Member;
import com.alritro.mmhelper.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The Hot tab's search and its anchor ranking. */
@RunWith(RobolectricTestRunner.class)
public class HotTabTest extends AppTest {

    /** The Hot tab's search button opens the member search (OtherMembersTest searches there). */
    @Test
    public void theHotTabsSearchButtonOpensTheMemberSearch() {
        Host.signIn("13910000006", "live06");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_bottom_view_hot).performClick();
        main.findViewById(R.id.iv_hot_search).performClick();
        assertTrue(Host.startNext() instanceof SearchActivity);
    }

    /** The titles name their pages (关注 1, 热门 2, 女神 4, 男神 3): 女神 lists the mother's live, 男神 the father's. */
    @Test
    public void eachTitleNamesWhatItsPageLists() {
        // Two lives start first, one per anchor, and each passId is kept for the finally block.
        String mother = LiveTestSupport.goLive(LiveTestSupport.ANCHOR, "anchor01", "宝宝辅食课").optString("passId");
        String father = LiveTestSupport.goLive(LiveTestSupport.ANCHOR2, "anchor02", "爸爸讲故事").optString("passId");
        try {
            Host.signIn("13910000013", "live13");
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(R.id.main_bottom_view_hot).performClick();
            ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tabWidget);
            ViewPager pages = (ViewPager) main.findViewById(R.id.vp_live_list);
            String[] titles = { "关注", "热门", "女神", "男神" };
            // The tab widget's children are TextViews in page order.
            for (int i = 0; i < 4; i++) {
                assertEquals(titles[i], ((TextView) tabs.getChildAt(i)).getText().toString());
            }
            // Only pages 2 and 3 are opened. Each must list its own anchor's nickname, and a
            // lookup of the other anchor must return -1.
            for (int i = 2; i < 4; i++) {
                tabs.getChildAt(i).performClick();
                Host.run(200);
                // The grid is found through the adapter's fragment for page i, because every page
                // has its own grid with the same id.
                GridView grid = (GridView) ((FragmentPagerAdapter) pages.getAdapter()).getItem(i).getView().findViewById(R.id.fragment_live_list_grid);
                String shown = i == 2 ? "小雨妈妈" : "阳光爸爸";
                // The wait needs both an adapter and the expected cell, because the list arrives
                // from the server after the click.
                Host.waitFor(() -> grid.getAdapter() != null && LiveTestSupport.cell(grid, shown) >= 0);
                assertEquals(-1, LiveTestSupport.cell(grid, i == 2 ? "阳光爸爸" : "小雨妈妈"));
            }
        } finally {
            request(302, "passId", mother);
            request(302, "passId", father);
        }
    }

    /** 关注 lists the followed anchors' lives alone, also once the system rebuilds the screen; a refresh that ends while another page shows is listed on return. */
    @Test
    public void theFollowedPageListsOnlyTheFollowedAnchorsLives() {
        String mother = LiveTestSupport.goLive(LiveTestSupport.ANCHOR, "anchor01", "宝宝辅食课").optString("passId");
        String father = LiveTestSupport.goLive(LiveTestSupport.ANCHOR2, "anchor02", "爸爸讲故事").optString("passId");
        try {
            Member me = Host.signIn("13910000014", "live14");
            // The follow of the mother's live is made at the server before the main screen exists,
            // so the first load already includes it.
            request(205, "cencerPassId", me.memCard, "passId", mother, "isLiveCencer", "1");
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            // recreate rebuilds the activity as the system would, so the lookups after it go
            // through main.get(), the new instance.
            main.recreate();
            main.get().findViewById(R.id.main_bottom_view_hot).performClick();
            ListView following = (ListView) main.get().findViewById(R.id.fragment_live_list_list);
            Host.waitFor(() -> following.getAdapter() != null && LiveTestSupport.rows(following).contains("宝宝辅食课"));
            assertFalse(LiveTestSupport.rows(following).contains("爸爸讲故事"));

            // The second follow is made after the list has loaded, so it can show only after a
            // refresh.
            request(205, "cencerPassId", me.memCard, "passId", father, "isLiveCencer", "1");
            SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.get().findViewById(R.id.frag_live_list_swipeRefreshLayout);
            // setRefreshing does not call the listener, so the private mListener is read and
            // called to run the same refresh a pull would.
            swipe.setRefreshing(true);
            ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
            // The refresh shows a loading dialog. Switching to page 2 while it shows makes the
            // answer arrive with another page on screen.
            Dialog loading = ShadowDialog.getLatestDialog();
            ViewPager pages = (ViewPager) main.get().findViewById(R.id.vp_live_list);
            pages.setCurrentItem(2, false);
            Host.waitFor(() -> !loading.isShowing());
            // Back on page 0, the late answer must be listed and the spinner stopped.
            pages.setCurrentItem(0, false);
            Host.run(200);
            assertTrue(LiveTestSupport.rows(following).contains("爸爸讲故事"));
            assertFalse(swipe.isRefreshing());
        } finally {
            request(302, "passId", mother);
            request(302, "passId", father);
        }
    }

    @Test
    public void theRankingListsAnchorsByScholarshipHighestFirst() {
        Host.signIn("13910000007", "live07");
        String viewer = LiveTestSupport.cardOf(LiveTestSupport.RICH_VIEWER2, "viewer04");
        String anchor = LiveTestSupport.cardOf(LiveTestSupport.ANCHOR2, "anchor02");
        // One gift to ANCHOR2 makes sure that anchor has points to appear in the ranking.
        request(304, "memCard", viewer, "anchorMemcard", anchor, "presentId", "0", "payNumber", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_bottom_view_hot).performClick();
        main.findViewById(R.id.tv_hot_live).performClick();
        // The dialog and its list exist only after the server answers, so all three conditions
        // must hold before reading.
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        AlertDialog ladder = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = ladder.getListView();
        String[] rows = new String[list.getAdapter().getCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = String.valueOf(list.getAdapter().getItem(i));
        }
        // previous starts at Integer.MAX_VALUE, so the first row always passes the order check.
        int previous = Integer.MAX_VALUE;
        boolean listed = false;
        for (int i = 0; i < rows.length; i++) {
            // A row reads like "1. name  300": splitting on two spaces gives the numbered name and
            // the points. The number must be the row index plus one, and the points must never
            // rise from one row to the next.
            String[] parts = rows[i].split("  ");
            assertTrue(parts[0].startsWith((i + 1) + ". "));
            int points = Integer.parseInt(parts[1]);
            assertTrue(points <= previous);
            previous = points;
            listed |= parts[0].endsWith("阳光爸爸");
        }
        assertTrue(listed);
    }
}
