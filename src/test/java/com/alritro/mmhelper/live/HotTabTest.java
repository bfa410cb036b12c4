package com.alritro.mmhelper.live;

import static com.alritro.mmhelper.live.LiveTestSupport.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.ListView;

import com.alritro.mmhelper.AppTest;
import com.alritro.mmhelper.Host;
import com.alritro.mmhelper.R;
import com.alritro.mmhelper.common.activity.SearchActivity;
import com.alritro.mmhelper.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** J14 the Hot tab's search and J15 its anchor ranking. */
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

    @Test
    public void theRankingListsAnchorsByScholarshipHighestFirst() {
        Host.signIn("13910000007", "live07");
        String viewer = LiveTestSupport.cardOf(LiveTestSupport.RICH_VIEWER2, "viewer04");
        String anchor = LiveTestSupport.cardOf(LiveTestSupport.ANCHOR2, "anchor02");
        request(304, "memCard", viewer, "anchorMemcard", anchor, "presentId", "0", "payNumber", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_bottom_view_hot).performClick();
        main.findViewById(R.id.tv_hot_live).performClick();
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        AlertDialog ladder = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = ladder.getListView();
        String[] rows = new String[list.getAdapter().getCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = String.valueOf(list.getAdapter().getItem(i));
        }
        int previous = Integer.MAX_VALUE;
        boolean listed = false;
        for (int i = 0; i < rows.length; i++) {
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
