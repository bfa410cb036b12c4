/*
 * Drives the shop, service-organisation and goods screens end to end under Robolectric, each test
 * signing in a fresh member first. The screens are built and clicked as a person would use them,
 * and the test waits for the lists they load. Four static helpers are shared by the tests: signIn,
 * rows, count and nextStarted. rows unwraps the pull-to-refresh list, count gives its data rows
 * without header and footer views, and nextStarted takes the activity intent most recently
 * recorded by Robolectric. The last test also saves items by direct calls and then removes each
 * one through its page.
 */
package com.valbenex.superbaby.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.app.Activity;
import android.widget.AdapterView;
import android.widget.EditText;
import android.view.ViewGroup;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alritro.mmhelper.AppTest;
import com.alritro.mmhelper.Host;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valbenex.superbaby.mobile.findserve.ChildLife_More_list;
import com.valbenex.superbaby.mobile.findserve.FindServeActivity;
import com.valbenex.superbaby.mobile.findserve.FindService_Detail_Activity;
import com.valbenex.superbaby.mobile.findshop.FindShopActivity;
import com.valbenex.superbaby.mobile.goods.Activity_merchants;
import com.valbenex.superbaby.mobile.goods.FindGoodsActivity;
import com.valbenex.superbaby.mobile.goods.Sidedish_List_Detail;
import com.valbenex.superbaby.mobile.homepage.SearchContntActivity;
import com.valbenex.superbaby.mobile.momalliance.ForumTest;
import com.valbenex.superbaby.mobile.personalcenter.MyCommodityActivity;
import com.valbenex.superbaby.mobile.personalcenter.MyKnowledgeActivity;
import com.valbenex.superbaby.mobile.personalcenter.MyServiceActivity;
import com.valbenex.superbaby.mobile.personalcenter.MyStoreActivity;
import com.valbenex.superbaby.mobile.webview.ActivityWebview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The older version's shops, services and goods. */
@RunWith(RobolectricTestRunner.class)
public class ShopsTest extends AppTest {
    /**
     * Counter for unique sign-in phone numbers; each signIn uses the current value and increments
     * it, so no two tests in a run share a member.
     */
    private static int nextPhone = 101;

    /**
     * Formats the counter into the last four digits, e.g. 101 gives "13920000101", and signs in
     * with a fixed password.
     */
    static com.alritro.mmhelper.common.model.Member signIn() {
        return Host.signIn(String.format("1392000%04d", nextPhone++), "shops19");
    }

    /**
     * The id must name a PullToRefreshListView; the cast fails otherwise. The inner ListView is
     * what carries the adapter and the header views.
     */
    static ListView rows(View screen, int id) {
        return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
    }

    /**
     * Adapter positions include header and footer views, so they are subtracted. For example, an
     * adapter count of 3 with one header and no footer gives 2 data rows. It throws if the adapter
     * is still null, which is why every wait checks the adapter first.
     */
    static int count(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Removes the intent from Robolectric's queue of started activities, so a second call returns
     * the next one, or null.
     */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Shops of the located district nearest first, saving one, and a shop's page through a temporary token. */
    @Test
    public void nearbyShopsAndAShopsPage() {
        // The return value is unused; only the signed-in state matters here.
        signIn();
        FragmentActivity host = ForumTest.host(new FindShopActivity());
        ListView list = rows(host.getWindow().getDecorView(), R.id.ptr_listview);
        // The adapter null check comes first so count is never called before the list is filled.
        Host.waitFor(() -> list.getAdapter() != null && count(list) == 2);
        assertEquals("乐童玩具店", ForumTest.text(list, 0, R.id.fshop_tv_shopName));
        assertEquals("4km", ForumTest.text(list, 0, R.id.fshop_tv_distance));
        assertEquals("渝中区", ((TextView) host.findViewById(R.id.tv_area)).getText().toString());

        // Builds the view for data row 1 (position 1 plus the header count) and clicks its save
        // button. That view is never attached to the list.
        list.getAdapter().getView(1 + list.getHeaderViewsCount(), null, list).findViewById(R.id.fshop_btn_collect).performClick();
        // After the save, the list is expected to hold four rows instead of two.
        Host.waitFor(() -> count(list) == 4);
        // Each row shows the saved label only if its shop name is the one just saved, and the
        // plain label otherwise.
        for (int row = 0; row < 4; row++) {
            assertEquals(ForumTest.text(list, row, R.id.fshop_tv_shopName).equals("贝贝母婴店") ? "已收藏" : "收藏", ForumTest.text(list, row, R.id.fshop_btn_collect));
        }

        // Position 1 is the first data row when the list has one header, which the title check
        // against row 0 below relies on.
        list.performItemClick(null, 1, 0);
        // peek leaves the intent queued, so nextStarted below still gets it.
        Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent page = nextStarted();
        assertEquals(ActivityWebview.class.getName(), page.getComponent().getClassName());
        // The page URL must point at the local server on any port, with a shop path and an ak
        // query parameter made of word characters.
        assertTrue(page.getStringExtra("url").matches("http://127\\.0\\.0\\.1:\\d+/shop/\\w+\\?ak=\\w+"));
        assertEquals("storeInfo", page.getStringExtra("type"));
        assertEquals(ForumTest.text(list, 0, R.id.fshop_tv_shopName), page.getStringExtra("title"));
    }

    /** Service categories, the organisations of one, an organisation's detail, saving it, and its map. */
    @Test
    public void serviceOrganisationAndItsDetail() {
        // The member is only needed as signed in; the return value is dropped.
        signIn();
        ActivityController<FragmentActivity> screen = ForumTest.screen(new FindServeActivity());
        // The page is recreated only after the first build has shown the category grid.
        Host.waitFor(() -> screen.get().findViewById(R.id.mgv_service) != null);
        // Rebuilt by the system, the page shows its categories again.
        screen.recreate();
        FragmentActivity host = screen.get();
        ViewPager pager = (ViewPager) host.findViewById(R.id.vPager);
        // The pager and grid are looked up again after recreate, because recreate replaces the
        // activity and its views.
        Host.waitFor(() -> pager.getAdapter() != null && host.findViewById(R.id.mgv_service) != null);
        assertEquals(2, pager.getAdapter().getCount());
        AdapterView<?> grid = (AdapterView<?>) host.findViewById(R.id.mgv_service);
        Host.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // The grid has no header views, so position 1 is the second category.
        grid.performItemClick(null, 1, 1);
        // Host.startNext is expected to yield the activity the click started; the instanceof check
        // confirms the screen type.
        Activity organs = Host.startNext();
        assertTrue(organs instanceof ChildLife_More_list);
        ListView list = rows(organs.getWindow().getDecorView(), R.id.ptr_listview);
        Host.waitFor(() -> list.getAdapter() != null && count(list) == 1);
        assertEquals("海豚亲子游泳馆", ForumTest.text(list, 0, R.id.pc_tv_nickname));

        // Position 1 again maps to the only data row behind one header.
        list.performItemClick(null, 1, 0);
        Activity detail = Host.startNext();
        assertTrue(detail instanceof FindService_Detail_Activity);
        TextView phone = (TextView) detail.findViewById(R.id.tv_findservice_detail_phone_number);
        // The wait ends only once the detail has loaded the formatted number.
        Host.waitFor(() -> "+86 23 6765 4321".equals(phone.getText().toString()));
        // The text is read as Spanned to get its link spans. The (Object) cast only routes the
        // CharSequence to that interface.
        android.text.style.URLSpan[] call = ((android.text.Spanned) (Object) phone.getText()).getSpans(0, phone.length(), android.text.style.URLSpan.class);
        // The tel link drops the spaces of the shown number: "+86 23 6765 4321" becomes
        // "tel:+862367654321".
        assertEquals("tel:+862367654321", call[0].getURL());
        assertEquals("地址:重庆市江北区北城天街9号", ((TextView) detail.findViewById(R.id.tv_findservice_detail_addess)).getText().toString());
        TextView save = (TextView) detail.findViewById(R.id.btn_stopcat);
        save.performClick();
        Host.waitFor(() -> "已收藏".equals(save.getText().toString()));

        // Tapping the distance opens the map screen.
        detail.findViewById(R.id.tv_service_detail_Distance).performClick();
        Activity map = Host.startNext();
        assertTrue(map instanceof MapActivity);
        // The map screen's text must contain the organisation name followed by longitude and
        // latitude, each with four decimals.
        assertTrue(Host.screenText(map).contains("海豚亲子游泳馆\n经度: 106.5360\n纬度: 29.5760"));
    }

    /** Goods categories, a category's goods ordered by sales, a goods' page and its shops, saving and buying it there. */
    @Test
    public void goodsByCategoryAndBuyingFromAShop() {
        signIn();
        ActivityController<FragmentActivity> screen = ForumTest.screen(new FindGoodsActivity());
        // The first wait repeats the null check on each poll, because lv_list may not exist yet.
        Host.waitFor(() -> screen.get().findViewById(R.id.lv_list) != null && ((AdapterView<?>) screen.get().findViewById(R.id.lv_list)).getCount() == 2);
        // Rebuilt by the system, the page shows the same kinds under the same tab.
        screen.recreate();
        FragmentActivity host = screen.get();
        // After recreate, the same two kinds must appear again in the rebuilt view.
        Host.waitFor(() -> host.findViewById(R.id.lv_list) != null && ((AdapterView<?>) host.findViewById(R.id.lv_list)).getCount() == 2);
        // The leading newline makes the match cover a whole line, even when the kind name is the
        // first line of the screen text.
        assertTrue(("\n" + Host.screenText(host)).contains("\n奶粉\n"));
        AdapterView<?> kinds = (AdapterView<?>) host.findViewById(R.id.lv_list);
        // Position 0 is the first kind; this list has no header in play.
        kinds.performItemClick(null, 0, 0);
        Activity goods = Host.startNext();
        assertTrue(goods instanceof Activity_merchants);
        ListView list = rows(goods.getWindow().getDecorView(), R.id.ptr_listview);
        Host.waitFor(() -> list.getAdapter() != null && count(list) == 2);
        assertEquals("婴儿配方奶粉1段", ForumTest.text(list, 0, R.id.tv_sp_name));
        // The network or empty-state title is hidden when goods are listed.
        assertFalse(goods.findViewById(R.id.tv_network_title).isShown());

        ViewGroup tabs = (ViewGroup) goods.findViewById(R.id.expandtab_area);
        // The fourth child of the tab bar opens a popup window. Its list, R.id.listView, holds the
        // ordering choices.
        tabs.getChildAt(3).performClick();
        ListView orders = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
        // The click goes to the popup row view built by the adapter, not through the list's
        // item-click path. The second entry reorders the goods so the second item comes first.
        orders.getAdapter().getView(1, null, orders).performClick();
        Host.waitFor(() -> "婴儿配方奶粉2段".equals(ForumTest.text(list, 0, R.id.tv_sp_name)));

        // After the reorder, position 2 (data row 1) is the goods item that was first before, as
        // the detail title check confirms.
        list.performItemClick(null, 2, 0);
        Activity detail = Host.startNext();
        assertTrue(detail instanceof Sidedish_List_Detail);
        ListView shops = rows(detail.getWindow().getDecorView(), R.id.ptr_listview);
        Host.waitFor(() -> shops.getAdapter() != null && count(shops) == 2);
        assertEquals("婴儿配方奶粉1段", ((TextView) detail.findViewById(R.id.goods_level_title)).getText().toString());
        assertEquals("江北宝贝屋", ForumTest.text(shops, 0, R.id.tv_shopName));
        // The price is shown with the yuan sign and two decimals.
        assertEquals("￥196.00", ForumTest.text(shops, 0, R.id.goods_tv_shopInfot));

        // The first data row's view is built once and reused for both the save and the buy click.
        View row = shops.getAdapter().getView(shops.getHeaderViewsCount(), null, shops);
        row.findViewById(R.id.btn_goods_detail_collect).performClick();
        // The saved label is read from a freshly built row 0, so it has to come from the adapter's
        // data.
        Host.waitFor(() -> "已收藏".equals(ForumTest.text(shops, 0, R.id.btn_goods_detail_collect)));
        row.findViewById(R.id.btn_buy).performClick();
        Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent page = nextStarted();
        assertEquals(ActivityWebview.class.getName(), page.getComponent().getClassName());
        // The buy page URL must carry the fixed goods path and an ak token on the local server.
        assertTrue(page.getStringExtra("url").matches("http://127\\.0\\.0\\.1:\\d+/goods/s3/i2\\?ak=\\w+"));
    }

    /** The category panel shows the kinds of the top category picked there; picking one lists its goods. */
    @Test
    public void goodsOfAKindInAnotherTopCategory() {
        signIn();
        FragmentActivity host = ForumTest.host(new FindGoodsActivity());
        // This test stays on the first build and never recreates the screen.
        Host.waitFor(() -> host.findViewById(R.id.lv_list) != null && ((AdapterView<?>) host.findViewById(R.id.lv_list)).getCount() == 2);
        ((AdapterView<?>) host.findViewById(R.id.lv_list)).performItemClick(null, 0, 0);
        Activity goods = Host.startNext();
        ListView list = rows(goods.getWindow().getDecorView(), R.id.ptr_listview);
        Host.waitFor(() -> list.getAdapter() != null && count(list) == 2);

        ViewGroup tabs = (ViewGroup) goods.findViewById(R.id.expandtab_area);
        // The first child of the tab bar opens the category panel as a popup.
        tabs.getChildAt(0).performClick();
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The radio button switches the panel to another top category. After that, listView2 must
        // hold exactly one kind.
        panel.findViewById(R.id.rb_Baby_thing).performClick();
        ListView kinds = (ListView) panel.findViewById(R.id.listView2);
        assertEquals(1, kinds.getAdapter().getCount());
        kinds.getAdapter().getView(0, null, kinds).performClick();
        // Picking the kind reloads the goods list to that kind's single item.
        Host.waitFor(() -> count(list) == 1 && "婴儿洗发沐浴露".equals(ForumTest.text(list, 0, R.id.tv_sp_name)));
        // The first tab's label takes the picked kind's name.
        assertEquals("洗发沐浴", ((TextView) tabs.getChildAt(0)).getText().toString());
    }

    /** Searching goods from the goods page lists the matches and opens one; a word that matches nothing shows the empty state. */
    @Test
    public void searchGoodsAndAnEmptySearch() {
        signIn();
        FragmentActivity host = ForumTest.host(new FindGoodsActivity());
        // On the goods page, this button with its odd name as it stands opens the search screen.
        host.findViewById(R.id.pc_btn_login).performClick();
        Activity search = Host.startNext();
        assertTrue(search instanceof SearchContntActivity);
        // The search screen is told what to search by the "otype" extra, here "3", set by the
        // goods page.
        assertEquals("3", search.getIntent().getStringExtra("otype"));
        ListView list = rows(search.getWindow().getDecorView(), R.id.ptr_listview);
        ((EditText) search.findViewById(R.id.tvSearch)).setText("奶粉");
        search.findViewById(R.id.btnSearch).performClick();
        Host.waitFor(() -> list.getAdapter() != null && count(list) == 2);
        assertEquals("婴儿配方奶粉1段", ForumTest.text(list, 0, R.id.tv_sp_name));
        assertFalse(search.findViewById(R.id.tv_network_title).isShown());
        // Position 1 is the first match. Its detail intent is taken from the queue without being
        // started.
        list.performItemClick(null, 1, 0);
        Intent detail = nextStarted();
        assertEquals(Sidedish_List_Detail.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the goods id in the "pid" extra.
        assertEquals("p1", detail.getStringExtra("pid"));

        ((EditText) search.findViewById(R.id.tvSearch)).setText("玩具车");
        search.findViewById(R.id.btnSearch).performClick();
        View empty = search.findViewById(R.id.ic_newWork_data);
        // Read right after the click, before the answer arrives: the empty state starts hidden for
        // this search.
        assertEquals(View.GONE, empty.getVisibility());
        // It then shows once the answer has no rows, with the no-data text.
        Host.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("暂无数据", ((TextView) search.findViewById(R.id.tv_network_title)).getText().toString());
        assertTrue(search.findViewById(R.id.tv_network_title).isShown());
    }

    /** A shop search that matches nothing, then one that matches: the rows show, the empty state goes. */
    @Test
    public void shopSearchAfterANoMatch() {
        signIn();
        FragmentActivity host = ForumTest.host(new FindShopActivity());
        // On the shop page, the setting_layout view opens the shop search.
        host.findViewById(R.id.setting_layout).performClick();
        Activity search = Host.startNext();
        ListView list = rows(search.getWindow().getDecorView(), R.id.ptr_listview);
        View empty = search.findViewById(R.id.ic_newWork_data);
        ((EditText) search.findViewById(R.id.tvSearch)).setText("婴儿床");
        search.findViewById(R.id.btnSearch).performClick();
        // The empty state shows from the start: its words come with the answer.
        Host.waitFor(() -> "暂无数据".equals(((TextView) search.findViewById(R.id.tv_network_title)).getText().toString()));
        // isShown also requires every parent to be visible, so the empty state is really on
        // screen.
        assertTrue(empty.isShown());
        ((EditText) search.findViewById(R.id.tvSearch)).setText("母婴");
        search.findViewById(R.id.btnSearch).performClick();
        Host.waitFor(() -> list.getAdapter() != null && count(list) == 2);
        // A matching search after an empty one must show the list again and hide the empty state.
        assertTrue(list.isShown());
        assertEquals(View.GONE, empty.getVisibility());
        // The trailing newline makes the shop name end the line.
        assertTrue(Host.screenText(search).contains("贝贝母婴店\n"));
    }

    /** Removes a saved item's row as a person does: its delete button, then OK in the confirmation. */
    static void remove(ListView list, int row, int button) {
        // The row view is built apart from the list, and only its button is clicked. The dialog
        // used is the latest one Robolectric recorded. The wait for zero rows means the helper
        // fits only lists that hold one row, as each call here does; a longer list would never
        // reach zero.
        list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list).findViewById(button).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        Host.waitFor(() -> count(list) == 0);
    }

    /** The knowledge, shops, goods and service organisations saved are listed, each in its page, and removed one by one. */
    @Test
    public void savedItemsListedAndRemoved() throws Exception {
        // The token from sign-in authorises the direct calls that save one item of each kind
        // before any page opens.
        String token = signIn().token;
        // Each call must answer with code 200; the bid names the saved item.
        assertEquals(200, ForumTest.call("collection.collectCont", "{\"tokenid\":\"" + token + "\",\"bid\":\"104\"}").getInt("code"));
        assertEquals(200, ForumTest.call("collection.collectShop", "{\"tokenid\":\"" + token + "\",\"bid\":\"s3\"}").getInt("code"));
        assertEquals(200, ForumTest.call("collection.collectProd", "{\"tokenid\":\"" + token + "\",\"bid\":\"i4\"}").getInt("code"));
        assertEquals(200, ForumTest.call("collection.collectService", "{\"tokenid\":\"" + token + "\",\"bid\":\"o3\"}").getInt("code"));

        // setup drives the activity through create, start and resume in one step.
        Activity stores = Robolectric.buildActivity(MyStoreActivity.class).setup().get();
        ListView storeList = rows(stores.getWindow().getDecorView(), R.id.ptr_listview);
        Host.waitFor(() -> storeList.getAdapter() != null && count(storeList) == 1);
        assertEquals("江北宝贝屋", ForumTest.text(storeList, 0, R.id.fshop_tv_shopName));
        assertFalse(stores.findViewById(R.id.tv_network_title).isShown());
        remove(storeList, 0, R.id.fshop_btn_collect);

        Activity goods = Robolectric.buildActivity(MyCommodityActivity.class).setup().get();
        ListView goodsList = rows(goods.getWindow().getDecorView(), R.id.ptr_listview);
        Host.waitFor(() -> goodsList.getAdapter() != null && count(goodsList) == 1);
        assertEquals("高铁米粉", ForumTest.text(goodsList, 0, R.id.fshop_tv_shopName));
        // For saved goods, the address field shows the shop name.
        assertEquals("乐童玩具店", ForumTest.text(goodsList, 0, R.id.fshop_tv_address));
        remove(goodsList, 0, R.id.fshop_btn_collect);

        Activity services = Robolectric.buildActivity(MyServiceActivity.class).setup().get();
        // The list view itself may not exist yet, so the condition looks up the view and the list
        // again on each check.
        Host.waitFor(() -> services.findViewById(R.id.ptr_listview) != null
                && rows(services.getWindow().getDecorView(), R.id.ptr_listview).getAdapter() != null
                && count(rows(services.getWindow().getDecorView(), R.id.ptr_listview)) == 1);
        assertEquals("重庆儿童医院", ForumTest.text(rows(services.getWindow().getDecorView(), R.id.ptr_listview), 0, R.id.fshop_tv_shopName));
        remove(rows(services.getWindow().getDecorView(), R.id.ptr_listview), 0, R.id.fshop_btn_collect);

        Activity knowledge = Robolectric.buildActivity(MyKnowledgeActivity.class).setup().get();
        ListView articles = rows(knowledge.getWindow().getDecorView(), R.id.ptr_listview);
        Host.waitFor(() -> articles.getAdapter() != null && count(articles) == 1);
        assertEquals("母乳喂养要点", ForumTest.text(articles, 0, R.id.mypost_tv_titles));
        remove(articles, 0, R.id.mypost_btn_delete);

        // A new store page, opened after its only saved shop was removed, must show the empty
        // state with the no-data text.
        Activity again = Robolectric.buildActivity(MyStoreActivity.class).setup().get();
        View empty = again.findViewById(R.id.ic_newWork_data);
        Host.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertTrue(Host.screenText(again).contains("暂无数据"));
    }
}
