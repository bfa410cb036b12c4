package com.valbenex.superbaby.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alritro.mmhelper.AppTest;
import com.alritro.mmhelper.Host;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valbenex.superbaby.mobile.findshop.FindShopActivity;
import com.valbenex.superbaby.mobile.webview.ActivityWebview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 19, the older version's shops, services and goods (J13-J17). */
@RunWith(RobolectricTestRunner.class)
public class ShopsTest extends AppTest {
    private static int nextPhone = 101;

    static void signIn() {
        Host.signIn(String.format("1392000%04d", nextPhone++), "shops19");
    }

    /** An unhosted page in a bare support FragmentActivity, as its missing host would hold it. */
    static FragmentActivity host(Fragment page) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return host;
    }

    static ListView rows(View screen, int id) {
        return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
    }

    static String text(ListView list, int row, int id) {
        ListAdapter adapter = list.getAdapter();
        return ((TextView) adapter.getView(row + list.getHeaderViewsCount(), null, list).findViewById(id)).getText().toString();
    }

    static int count(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** J13: shops of the located district nearest first, saving one, and a shop's page through a temporary token. */
    @Test
    public void nearbyShopsAndAShopsPage() {
        signIn();
        FragmentActivity host = host(new FindShopActivity());
        ListView list = rows(host.getWindow().getDecorView(), R.id.ptr_listview);
        Host.waitFor(() -> list.getAdapter() != null && count(list) == 2);
        assertEquals("乐童玩具店", text(list, 0, R.id.fshop_tv_shopName));
        assertEquals("4km", text(list, 0, R.id.fshop_tv_distance));
        assertEquals("渝中区", ((TextView) host.findViewById(R.id.tv_area)).getText().toString());

        list.getAdapter().getView(1 + list.getHeaderViewsCount(), null, list).findViewById(R.id.fshop_btn_collect).performClick();
        Host.waitFor(() -> count(list) == 4);
        for (int row = 0; row < 4; row++) {
            assertEquals(text(list, row, R.id.fshop_tv_shopName).equals("贝贝母婴店") ? "已收藏" : "收藏", text(list, row, R.id.fshop_btn_collect));
        }

        list.performItemClick(null, 1, 0);
        Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent page = nextStarted();
        assertEquals(ActivityWebview.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").matches("http://127\\.0\\.0\\.1:\\d+/shop/\\w+\\?ak=\\w+"));
        assertEquals("storeInfo", page.getStringExtra("type"));
        assertEquals(text(list, 0, R.id.fshop_tv_shopName), page.getStringExtra("title"));
    }
}
