/*
 * Cart and order tests, plus the static helpers that the other personal-center tests import.
 * page() stands in for the mall's web page: it posts an action with the member's token through
 * ForumTest.call and fails the test on any non-200 answer. The helpers read a pull-to-refresh list
 * through its inner ListView and adapter, skipping header rows. pull triggers a refresh by calling
 * the list's listener directly. The order test walks one pair of orders through the tabs, and the
 * server's state is moved with Host.server() between reloads.
 */
package com.valbenex.superbaby.mobile.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alritro.mmhelper.AppTest;
import com.alritro.mmhelper.Host;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.momalliance.ForumTest;
import com.valbenex.superbaby.mobile.webview.ActivityWebview;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The shopping cart and my orders, with what the mall's web pages put in them. */
@RunWith(RobolectricTestRunner.class)
public class CartAndOrdersTest extends AppTest {

    @Test
    public void cartShowsWhatGoodsPagesAddedChangesQuantitiesRemovesAndChecksOut() {
        String token = Host.signIn("13960000201", "cart20").token;
        // Three goods across two shops: i1 ×1 and i3 ×2 in s1, i4 ×1 in s2. The cart therefore
        // shows two shop rows, the first with two goods lines.
        page("shopcar.addShopcar", token, "shopId", "s1", "itemId", "i1", "productQty", "1");
        page("shopcar.addShopcar", token, "shopId", "s1", "itemId", "i3", "productQty", "2");
        page("shopcar.addShopcar", token, "shopId", "s2", "itemId", "i4", "productQty", "1");

        MyOrderTempActivity cart = Robolectric.buildActivity(MyOrderTempActivity.class).setup().get();
        ListView shops = list(cart.getWindow().getDecorView());
        Host.waitFor(() -> count(shops) == 2);
        assertEquals("贝贝母婴店", text(row(shops, 0), R.id.tvShopName));
        ListView goods = (ListView) row(shops, 0).findViewById(R.id.lv_order_products_list);
        assertEquals(2, goods.getAdapter().getCount());
        assertEquals("婴儿配方奶粉2段", text(goods.getAdapter().getView(1, null, goods), R.id.tvItemName));
        assertEquals("￥188.00", text(goods.getAdapter().getView(1, null, goods), R.id.tvPrice));

        goods.getAdapter().getView(1, null, goods).findViewById(R.id.iv_product_num_add).performClick();
        Host.waitFor(() -> "3".equals(text(item(shops, 0, 1), R.id.tvNum)));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        item(shops, 0, 0).findViewById(R.id.bt_shop_detele).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        Host.waitFor(() -> count(shops) == 2 && ((ListView) row(shops, 0).findViewById(R.id.lv_order_products_list)).getAdapter().getCount() == 1);

        // The row's btn_order_delete tap opens checkout for shop s1 in the web view.
        row(shops, 0).findViewById(R.id.btn_order_delete).performClick();
        Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent checkout = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityWebview.class.getName(), checkout.getComponent().getClassName());
        assertTrue(checkout.getStringExtra("url").matches("http://127\\.0\\.0\\.1:\\d+/comfirmorder/s1\\?ak=\\w+"));
    }

    @Test
    public void ordersByStateAreCancelledConfirmedAndReviewed() {
        String token = Host.signIn("13960000202", "order19").token;
        page("shopcar.addShopcar", token, "shopId", "s1", "itemId", "i1", "productQty", "1");
        page("shopcar.addShopcar", token, "shopId", "s2", "itemId", "i4", "productQty", "3");
        // The s1 order's id is kept for the hand-over below; the s2 order (three of i4) is placed
        // second.
        String first = page("odBase.submitOrder", token, "shopId", "s1").optJSONObject("data").optString("orderId");
        page("odBase.submitOrder", token, "shopId", "s2");

        MyOrderListActivity orders = Robolectric.buildActivity(MyOrderListActivity.class).setup().get();
        ViewPager pager = (ViewPager) orders.findViewById(R.id.vPager);
        ListView all = list(tab(pager, 0).getView());
        Host.waitFor(() -> count(all) == 2);
        // The order placed second, from s2, is listed first.
        assertEquals("乐童玩具店", text(row(all, 0), R.id.tvShopName));
        assertEquals("待自提", text(row(all, 0), R.id.tvOrderstate));

        pager.setCurrentItem(1);
        Host.run(300);
        ListView toPickUp = list(tab(pager, 1).getView());
        // Both orders await pick-up, so tab 1 shows two.
        Host.waitFor(() -> count(toPickUp) == 2);

        // The system rebuilds the screen, as on a rotation: the page shows the member's orders again.
        ActivityController<MyOrderListActivity> again = Robolectric.buildActivity(MyOrderListActivity.class).setup();
        ((ViewPager) again.get().findViewById(R.id.vPager)).setCurrentItem(1);
        Host.run(300);
        again.recreate();
        Host.run(300);
        ListView rebuilt = list(again.get().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vPager + ":1").getView());
        Host.waitFor(() -> count(rebuilt) == 2);
        // The cancel goes through the first screen's tab-1 list; its first row is the s2 order, so
        // one order is left to pick up.
        item(toPickUp, 0, 0).findViewById(R.id.order_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        Host.waitFor(() -> count(toPickUp) == 1);

        // Once handed over, the s1 order moves to to-confirm; the tab only shows it after the
        // pull-down reload.
        Host.server().orders().handOver(first);
        pager.setCurrentItem(2);
        Host.run(300);
        ListView toConfirm = list(tab(pager, 2).getView());
        pullDown(tab(pager, 2).getView());
        Host.waitFor(() -> count(toConfirm) == 1);
        assertEquals("确认收货", text(item(toConfirm, 0, 0), R.id.order_cancel));
        item(toConfirm, 0, 0).findViewById(R.id.order_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        // Confirming receipt empties to-confirm and leaves the order for review in tab 3.
        Host.waitFor(() -> count(toConfirm) == 0);

        pager.setCurrentItem(3);
        Host.run(300);
        ListView toReview = list(tab(pager, 3).getView());
        pullDown(tab(pager, 3).getView());
        Host.waitFor(() -> count(toReview) == 1);
        assertEquals("贝贝母婴店", text(row(toReview, 0), R.id.tvShopName));
        item(toReview, 0, 0).findViewById(R.id.order_cancel).performClick();
        Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent comment = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The review button opens the comment page for shop s1 and the order's id.
        assertTrue(comment.getStringExtra("url").matches("http://127\\.0\\.0\\.1:\\d+/comment/s1/\\w+\\?ak=\\w+"));
    }

    /** What the mall's web page posts (the app only opens the page): the action with the member's token. */
    static JSONObject page(String action, String token, String... keysAndValues) {
        try {
            JSONObject param = new JSONObject().put("fromChannel", "100010").put("tokenid", token);
            for (int i = 0; i < keysAndValues.length; i += 2) {
                param.put(keysAndValues[i], keysAndValues[i + 1]);
            }
            JSONObject answer = ForumTest.call(action, param.toString());
            assertEquals(answer.toString(), 200, answer.getInt("code"));
            return answer;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The list pulled down and let go: the list's refresh (from its top) runs. */
    static void pullDown(View root) {
        // PULL_FROM_START is the top edge.
        pull(root, PullToRefreshBase.Mode.PULL_FROM_START);
    }

    /** The list pulled from one edge and let go: the list's refresh for that edge runs. */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static void pull(View root, PullToRefreshBase.Mode from) {
        PullToRefreshBase<?> list = (PullToRefreshBase<?>) root.findViewById(R.id.ptr_listview);
        // The private mode field is set first so that the refresh callback sees which edge was
        // pulled; no touch gesture is simulated.
        ReflectionHelpers.setField(list, "mCurrentMode", from);
        PullToRefreshBase.OnRefreshListener<?> listener = ReflectionHelpers.getField(list, "mOnRefreshListener");
        ((PullToRefreshBase.OnRefreshListener) listener).onRefresh(list);
    }

    static Fragment tab(ViewPager pager, int index) {
        // Returns the pager adapter's item at that position; the tests read its view as the tab's
        // content.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    static ListView list(View root) {
        return ((PullToRefreshListView) root.findViewById(R.id.ptr_listview)).getRefreshableView();
    }

    static int count(ListView list) {
        // A list with no adapter yet counts as 0, so waitFor can poll before the first load.
        // Otherwise headers and footers are left out: an adapter count of 4 with one header and
        // one footer gives 2.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static View row(ListView list, int position) {
        // Positions are shifted past the headers, and a fresh row view is inflated on every call.
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    /** The goods line of a row's inner list. */
    static View item(ListView list, int position, int line) {
        ListView goods = (ListView) row(list, position).findViewById(R.id.lv_order_products_list);
        return goods.getAdapter().getView(line, null, goods);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
