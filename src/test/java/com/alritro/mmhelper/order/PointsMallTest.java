/*
 * Robolectric tests that drive the points mall, the address book, order confirmation and the order
 * list by tapping views the way a person would, against the test server that Host provides. Each
 * test first signs in a new phone with a chosen balance through signInWithPoints, then opens a
 * screen from the Me tab's menu. It moves between screens with next(), which waits for the started
 * intent and lets Host start it, and it returns each finished screen's result to its caller with
 * deliverResult. Dialogs are fetched from ShadowDialog and their buttons are found by text through
 * collect. The answered field is shared between answer() and the waiting test, so each request
 * must be awaited before the next one is sent.
 */
package com.alritro.mmhelper.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alritro.mmhelper.AppTest;
import com.alritro.mmhelper.Host;
import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseApplication;
import com.alritro.mmhelper.common.adapter.MainFragmentPagerAdapter;
import com.alritro.mmhelper.common.model.Member;
import com.alritro.mmhelper.common.model.MemberInfo;
import com.alritro.mmhelper.http.MallByNet;
import com.alritro.mmhelper.http.UserByNet;
import com.alritro.mmhelper.http.WebViewActivity;
import com.alritro.mmhelper.http.base.RequestListener;
import com.alritro.mmhelper.main.activity.MainActivity;
import com.alritro.mmhelper.pay.Alipay;
import com.alritro.mmhelper.user.CreditMallActivity;
import com.alritro.mmhelper.user.MeMenu;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** The points mall, order confirmation, my mall orders and delivery addresses, from the Me tab's menu. */
@RunWith(RobolectricTestRunner.class)
public class PointsMallTest extends AppTest {
    /**
     * Positions of the rows in the Me tab's menu; openFromMeMenu uses each as both the list
     * position and the item id, so they must follow the menu's order.
     */
    private static final int MALL = 3, ORDERS = 4, ADDRESSES = 5;

    /**
     * Runs after every test because ordersArePaid… turns the paid flag on; otherwise later tests
     * would see payments succeed.
     */
    @After
    public void unpaid() {
        Alipay.setPaidForTest(false);
    }

    @Test
    public void mallShowsGoodsByTypeAndAnExchangeAsksForAnAddressFirst() {
        signInWithPoints("13960000001", 500);
        CreditMallActivity mall = (CreditMallActivity) openFromMeMenu(MALL);
        AdapterView<?> grid = (AdapterView<?>) mall.findViewById(R.id.iggv_credits_mall_goods);
        // The grid fills asynchronously, so the adapter may be null at first; the "all" tab is
        // expected to hold 4 goods.
        Host.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        assertEquals("500", text(mall, R.id.tv_credits_mall_point));
        // The screen text joins every visible text with a newline, so each good reads as its name
        // line followed by its price line: one priced in points plus cash, one in cash only.
        assertTrue(Host.screenText(mall).contains("宝宝奶瓶\n100 + ¥19.9\n孕妇枕\n¥89\n"));
        ViewGroup banners = (ViewGroup) mall.findViewById(R.id.vp_credits_mall_banner);
        Host.waitFor(() -> banners.getChildCount() > 0);
        // The first banner page is expected to open a web page rather than a goods detail.
        banners.getChildAt(0).performClick();
        Activity page = next(mall);
        assertTrue(page instanceof WebViewActivity);
        assertTrue(page.getIntent().getStringExtra(WebViewActivity.EXTRA_DATA_URL).endsWith("page/mall-week"));

        ((ViewGroup) mall.findViewById(R.id.tw_credits_mall_spread)).getChildAt(1).performClick();
        // Child 1 of the tab strip selects another category, which narrows the grid from 4 goods
        // to 2.
        Host.waitFor(() -> grid.getAdapter().getCount() == 2);
        grid.performItemClick(null, 0, 0);
        GoodsInfoActivity goods = (GoodsInfoActivity) next(mall);
        // The detail screen loads its goods after it starts, so the test waits for the name
        // instead of reading it at once.
        Host.waitFor(() -> "婴儿湿巾".equals(text(goods, R.id.tv_name)));
        assertEquals("200", text(goods, R.id.tv_price));

        // With no saved address, exchanging opens the address list first, and the extra marks that
        // the order confirmation asked for it.
        goods.findViewById(R.id.btn_exchange).performClick();
        MyAddressActivity first = (MyAddressActivity) next(goods);
        assertTrue(first.getIntent().getBooleanExtra(MyAddressActivity.EXTRA_DATA_FLAG_FROM_ORDER_CONFIRM, false));
        save(first, addAddress(first, "刘七", "13512345678", false));
        Host.waitFor(() -> first.addresses.size() == 1);
        first.findViewById(R.id.btn_my_address_back).performClick();
        // After the back button finishes the address list, its result goes back to the goods
        // detail, which then starts the confirmation with the new address.
        deliverResult(goods, first);
        OrderConfirmActivity confirm = (OrderConfirmActivity) next(goods);
        assertEquals("刘七", text(confirm, R.id.txtReceiverName));
        // One unit of this good costs 200 points, so the total for quantity 1 is 200.
        assertEquals("合计：200 积分", text(confirm, R.id.txtTotalPrice));
    }

    @Test
    public void addressesAreAddedEditedMadeDefaultAndDeleted() {
        signInWithPoints("13960000002", 0);
        MyAddressActivity list = (MyAddressActivity) openFromMeMenu(ADDRESSES);
        // "1234567" is too short for a phone, so saving must show the invalid-phone toast and keep
        // the form open.
        AddressAddActivity add = addAddress(list, "张三", "1234567", false);
        add.findViewById(R.id.btn_save).performClick();
        assertEquals(add.getString(R.string.tip_invalid_phone), ShadowToast.getTextOfLatestToast());
        assertTrue(!add.isFinishing());
        setText(add, R.id.et_phone, "13912345678");
        // The save button was just tapped, and screens ignore a second tap within 500 ms.
        MeMenu.pauseForNextTap();
        save(list, add);
        // The first address becomes the default even though its default box was left unchecked.
        Host.waitFor(() -> list.addresses.size() == 1 && list.addresses.get(0).isDefAddress());
        save(list, addAddress(list, "李四", "13812345678", false));
        Host.waitFor(() -> list.addresses.size() == 2);
        assertEquals("张三", list.addresses.get(0).username);

        ListView rows = (ListView) list.findViewById(R.id.lv_address);
        // getView with no recycled view builds a fresh row for position 1; tapping its checkbox
        // asks for confirmation in a dialog.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.cb_set_default).performClick();
        click(ShadowDialog.getLatestDialog(), list.getString(R.string.confirm));
        // The default address is expected to move to the top of the list.
        Host.waitFor(() -> "李四".equals(list.addresses.get(0).username) && list.addresses.get(0).isDefAddress());

        rows.getAdapter().getView(1, null, rows).performClick();
        AddressEditActivity edit = (AddressEditActivity) next(list);
        setText(edit, R.id.et_edit_name, "张三丰");
        save(list, edit);
        // Editing keeps the edited address in place at index 1 while the default stays first.
        Host.waitFor(() -> list.addresses.size() == 2 && "张三丰".equals(list.addresses.get(1).username));
        assertEquals("李四", list.addresses.get(0).username);

        // Deletes the default address (李四) at index 0, leaving only the edited one.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_address_delete).performClick();
        click(ShadowDialog.getLatestDialog(), list.getString(R.string.confirm));
        Host.waitFor(() -> list.addresses.size() == 1 && "张三丰".equals(list.addresses.get(0).username));
    }

    @Test
    public void confirmRefusesAnOrderOverTheBalanceThenCommitsAndHandsTheCashToBilling() {
        signInWithPoints("13960000003", 500);
        MyAddressActivity list = (MyAddressActivity) openFromMeMenu(ADDRESSES);
        // Saved as default, so the order confirmations later in this test can take it.
        save(list, addAddress(list, "王五", "13712345678", true));
        Host.waitFor(() -> list.addresses.size() == 1);

        OrderConfirmActivity confirm = confirmGoods(0);
        confirm.findViewById(R.id.btnIncrease).performClick();
        confirm.findViewById(R.id.btnIncrease).performClick();
        // This good costs 200 points, so two increases give 3 × 200 = 600, which is over the
        // 500-point balance.
        assertEquals("合计：600 积分", text(confirm, R.id.txtTotalPrice));
        confirm.findViewById(R.id.btnCommit).performClick();
        click(ShadowDialog.getLatestDialog(), confirm.getString(R.string.button_ok));
        // Expects a points-shortage tip instead of placing the order.
        assertTrue(dialogText(ShadowDialog.getLatestDialog()).contains(confirm.getString(R.string.order_tip_point)));

        // Back to 2 × 200 = 400 points, within the balance, so 500 − 400 leaves the 100 that is
        // checked below.
        confirm.findViewById(R.id.btnDecrease).performClick();
        confirm.findViewById(R.id.btnCommit).performClick();
        click(ShadowDialog.getLatestDialog(), confirm.getString(R.string.button_ok));
        Host.waitFor(() -> dialogText(ShadowDialog.getLatestDialog()).contains(confirm.getString(R.string.order_tip_success)));
        assertEquals("100", MemberInfo.getSharedInstance().getMember().getUserPoint());

        OrderConfirmActivity cash = confirmGoods(1);
        // Tapping the address area opens the list for picking; tapping a row there returns it as
        // the result.
        cash.findViewById(R.id.layoutAddress).performClick();
        MyAddressActivity pick = (MyAddressActivity) next(cash);
        Host.waitFor(() -> pick.addresses.size() == 1);
        ListView rows = (ListView) pick.findViewById(R.id.lv_address);
        rows.getAdapter().getView(0, null, rows).performClick();
        deliverResult(cash, pick);
        assertEquals("王五", text(cash, R.id.txtReceiverName));
        cash.findViewById(R.id.btnCommit).performClick();
        click(ShadowDialog.getLatestDialog(), cash.getString(R.string.button_ok));
        // This good needs a cash payment as well, so the commit is followed by a prompt to pay.
        Host.waitFor(() -> dialogText(ShadowDialog.getLatestDialog()).contains(cash.getString(R.string.order_tip_pay)));
        click(ShadowDialog.getLatestDialog(), cash.getString(R.string.button_ok));
        Host.waitFor(() -> dialogText(ShadowDialog.getLatestDialog()).contains(cash.getString(R.string.order_tip_fail)));
        // The paid flag is off, so the payment fails, yet the balance is expected to drop from 100
        // to 0.
        assertEquals("0", MemberInfo.getSharedInstance().getMember().getUserPoint());
    }

    @Test
    public void ordersArePaidCancelledReceivedDeletedAndShown() {
        signInWithPoints("13960000004", 1000);
        // A one-element array, so the listener built by answer() can hand the address id back to
        // the test.
        final String[] addressId = new String[1];
        // The address is created through the network layer directly, without the form, to set up
        // orders faster.
        MallByNet.newAddress("赵六", "13612345678", "520000", "贵州省", "520100", "贵阳市", "520102", "南明区",
                "花果园1号", true, null, null, answer(null));
        Host.waitFor(() -> answered);
        MallByNet.addressList("1", answer(addressId));
        Host.waitFor(() -> addressId[0] != null);
        // Three orders are placed one after another; each is awaited because answer() resets the
        // shared flag.
        MallByNet.commitOrder("1", "9004", "1", addressId[0], "", answer(null));
        Host.waitFor(() -> answered);
        MallByNet.commitOrder("2", "9002", "1", addressId[0], "尽快发货", answer(null));
        Host.waitFor(() -> answered);
        MallByNet.commitOrder("3", "9003", "1", addressId[0], "", answer(null));
        Host.waitFor(() -> answered);

        MyOrderActivity orders = (MyOrderActivity) openFromMeMenu(ORDERS);
        OrderFragment all = page(orders, 0);
        Host.waitFor(() -> all.orders.size() == 3);
        // Orders are expected newest first, so the toothbrush, committed first, ends up at index
        // 2.
        assertEquals(1, all.orders.get(0).orderStatus);
        String toothbrush = all.orders.get(2).orderId;
        // Tab 1 shows unpaid orders; page() lets the pager settle and then checks that it
        // switched.
        orders.tabWidget.getChildAt(1).performClick();
        OrderFragment unpaid = page(orders, 1);
        Host.waitFor(() -> unpaid.orders.size() == 2 && "宝宝奶瓶".equals(unpaid.orders.get(1).productName));

        // The system rebuilds the screen, as on a rotation: the unpaid page stays the unpaid one.
        ActivityController<MyOrderActivity> again = Robolectric.buildActivity(MyOrderActivity.class).setup();
        again.get().tabWidget.getChildAt(1).performClick();
        // Rebuilds the activity as a configuration change would; the old fragment is found again
        // by the tag that a FragmentPagerAdapter gives to position 1.
        again.recreate();
        Host.run(300);
        OrderFragment rebuilt = (OrderFragment) again.get().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":1");
        Host.waitFor(() -> !rebuilt.loading && rebuilt.orders.size() == 2);

        // Makes the next payment succeed; the @After method turns this off again.
        Alipay.setPaidForTest(true);
        // The primary action on the 宝宝奶瓶 row pays for it, after a confirmation dialog.
        row(unpaid, 1).findViewById(R.id.primary_action).performClick();
        click(ShadowDialog.getLatestDialog(), orders.getString(R.string.button_ok));
        Host.waitFor(() -> orders.getString(R.string.toast_pay_success).equals(ShadowToast.getTextOfLatestToast()));
        Host.waitFor(() -> !unpaid.loading && unpaid.orders.size() == 1 && "孕妇枕".equals(unpaid.orders.get(0).productName));

        // The secondary action on the remaining unpaid order cancels it.
        row(unpaid, 0).findViewById(R.id.secondary_action).performClick();
        click(ShadowDialog.getLatestDialog(), orders.getString(R.string.button_ok));
        Host.waitFor(() -> !unpaid.loading && unpaid.orders.isEmpty());

        // The test server marks the toothbrush order as shipped, so it shows up on tab 3.
        Host.server().mall().ship(toothbrush);
        orders.tabWidget.getChildAt(3).performClick();
        OrderFragment shipped = page(orders, 3);
        Host.waitFor(() -> !shipped.loading && shipped.orders.size() == 1 && shipped.orders.get(0).orderStatus == 3);
        // The primary action on a shipped order confirms that it was received.
        row(shipped, 0).findViewById(R.id.primary_action).performClick();
        click(ShadowDialog.getLatestDialog(), orders.getString(R.string.button_ok));
        orders.tabWidget.getChildAt(0).performClick();
        Host.waitFor(() -> !all.loading && all.orders.size() == 3 && all.orders.get(2).orderStatus == 2);
        // After cancelling, paying and receiving, the three orders, newest first, are expected to
        // have statuses 5, 4 and 2.
        assertEquals(5, all.orders.get(0).orderStatus);
        assertEquals(4, all.orders.get(1).orderStatus);

        row(all, 2).performClick();
        OrderInfoActivity info = (OrderInfoActivity) next(orders);
        assertEquals("儿童牙刷", text(info, R.id.product_name));
        assertEquals("赵六", text(info, R.id.user_name));
        info.findViewById(R.id.product_image).performClick();
        GoodsInfoActivity goods = (GoodsInfoActivity) next(info);
        Host.waitFor(() -> "儿童牙刷".equals(text(goods, R.id.tv_name)));

        // The primary action on the received order removes it, leaving 2 orders.
        row(all, 2).findViewById(R.id.primary_action).performClick();
        click(ShadowDialog.getLatestDialog(), orders.getString(R.string.button_ok));
        Host.waitFor(() -> !all.loading && all.orders.size() == 2 && all.orders.get(1).orderStatus == 4);
    }

    // ------------------------------------------------------------------ steps

    private boolean answered;

    /**
     * Sets answered to false when the listener is created, so it must be called before its request
     * is sent. onSuccess requires code 200 and reports the whole JSON if the code differs; onFail
     * fails the test.
     */
    private RequestListener answer(final String[] firstAddressId) {
        answered = false;
        return new RequestListener() {
            @Override
            public void onSuccess(JSONObject object) {
                assertEquals(object.toString(), 200, object.optInt("code"));
                if (firstAddressId != null) {
                    // Takes the addressId of the first entry in data.datas.
                    firstAddressId[0] = object.optJSONObject("data").optJSONArray("datas").optJSONObject(0).optString("addressId");
                }
                answered = true;
            }

            @Override
            public void onFail(String error) {
                throw new AssertionError(error);
            }
        };
    }

    /** Registers the phone, gives it the points a recharge would, and signs in as the sign-in screen does. */
    private static void signInWithPoints(String phone, int points) {
        // Every test account uses the same password, which is also sent to login below.
        Host.register(phone, "mall15");
        // Points are added only for a positive amount; a balance of 0 skips the server call.
        if (points > 0) {
            Host.server().mall().addPoints(phone, points);
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("account", phone);
        params.put("password", "mall15");
        UserByNet.login(params);
        // Login fills the shared MemberInfo asynchronously; its member's card and token are needed
        // for the NIM sign-in.
        Host.waitFor(() -> MemberInfo.getSharedInstance() != null);
        Member member = MemberInfo.getSharedInstance().getMember();
        BaseApplication.getInstance().loginNIM(member.memCard, member.token, null);
        // Waits until the NIM client reports this member's card as its account, so the sign-in has
        // finished.
        Host.waitFor(() -> member.memCard.equals(NIMClient.getService(AuthService.class).getAccount()));
    }

    /** Main, the Me tab, then the menu's row. */
    private static Activity openFromMeMenu(int row) {
        // Builds a new MainActivity on each call, so each menu tap starts from a fresh screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_bottom_view_my).performClick();
        ListView menu = (ListView) main.findViewById(R.id.list_view);
        // The click carries the row's own view, built by getView, with the row as both position
        // and id.
        menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, row);
        return next(main);
    }

    /** The mall's goods on the "all" tab at the row, its detail, then exchange. */
    private static OrderConfirmActivity confirmGoods(int row) {
        CreditMallActivity mall = (CreditMallActivity) openFromMeMenu(MALL);
        AdapterView<?> grid = (AdapterView<?>) mall.findViewById(R.id.iggv_credits_mall_goods);
        Host.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        grid.performItemClick(null, row, row);
        GoodsInfoActivity goods = (GoodsInfoActivity) next(mall);
        // The exchange button becomes enabled only once the detail has loaded.
        Host.waitFor(() -> goods.findViewById(R.id.btn_exchange).isEnabled());
        goods.findViewById(R.id.btn_exchange).performClick();
        return (OrderConfirmActivity) next(goods);
    }

    /** Opens the add form from the list and fills it; the region as the picker gives it. */
    private static AddressAddActivity addAddress(MyAddressActivity list, String name, String phone, boolean def) {
        list.findViewById(R.id.btn_add).performClick();
        AddressAddActivity add = (AddressAddActivity) next(list);
        setText(add, R.id.et_name, name);
        setText(add, R.id.et_phone, phone);
        setText(add, R.id.et_address_detail, "幸福路8号");
        add.findViewById(R.id.layout_region).performClick();
        // The region picker's dialog text starts with its confirm button, which shows that the
        // picker is the latest dialog; confirming it keeps the picker's default region.
        Host.waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && dialogText(ShadowDialog.getLatestDialog()).startsWith("确定"));
        click(ShadowDialog.getLatestDialog(), "确定");
        Host.waitFor(() -> add.regionText.getText().length() > 0);
        if (def) {
            add.findViewById(R.id.cb_set_default).performClick();
        }
        return add;
    }

    /** Taps save on the form and hands its result back to the list. */
    private static void save(MyAddressActivity list, Activity form) {
        form.findViewById(R.id.btn_save).performClick();
        // The form finishes only after the server accepts the save; until then there is no result
        // to deliver.
        Host.waitFor(form::isFinishing);
        deliverResult(list, form);
    }

    /** The activity that the caller asked for once its request is answered. */
    private static Activity next(Activity caller) {
        // peekNextStartedActivity leaves the intent in place, and Host.startNext then starts it
        // and returns the new activity.
        Host.waitFor(() -> shadowOf(caller).peekNextStartedActivity() != null);
        return Host.startNext();
    }

    private static void deliverResult(Activity caller, Activity finished) {
        // The finished activity's own launching intent is passed as the request intent, so
        // Robolectric can match it to the request the caller made.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    private static OrderFragment page(MyOrderActivity orders, int index) {
        // Lets the pager finish switching before the current item is checked.
        Host.run(300);
        assertEquals(index, orders.viewPager.getCurrentItem());
        return (OrderFragment) ((MainFragmentPagerAdapter) orders.viewPager.getAdapter()).getItem(index);
    }

    private static View row(OrderFragment fragment, int position) {
        ListView list = null;
        // Scans the refresh layout's children until it meets a ViewGroup and takes that group's
        // first child as the order list.
        for (int i = 0; list == null; i++) {
            View child = fragment.refreshLayout.getChildAt(i);
            list = child instanceof ViewGroup ? (ListView) ((ViewGroup) child).getChildAt(0) : null;
        }
        return list.getAdapter().getView(position, null, list);
    }

    private static void setText(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String dialogText(Dialog dialog) {
        StringBuilder text = new StringBuilder();
        // Starts at the window's decor view, so texts from the title, body and buttons are all
        // included.
        collect(dialog.getWindow().getDecorView(), text, null);
        return text.toString();
    }

    /** Clicks the dialog's button with this text. */
    private static void click(Dialog dialog, String button) {
        assertNotNull(dialog);
        View[] found = new View[1];
        // Keeps the last matching button when more than one shows the text.
        collect(dialog.getWindow().getDecorView(), new StringBuilder(), v -> {
            if (v instanceof android.widget.Button && button.equals(((TextView) v).getText().toString())) {
                found[0] = v;
            }
        });
        assertNotNull(button + " in " + dialogText(dialog), found[0]);
        found[0].performClick();
    }

    private static void collect(View view, StringBuilder text, java.util.function.Consumer<View> each) {
        // A view that is not VISIBLE, together with everything under it, adds no text and is not
        // visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (each != null) {
            each.accept(view);
        }
        // Text views, buttons included, give their text and are not descended into; only other
        // view groups are searched further.
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, each);
            }
        }
    }
}
