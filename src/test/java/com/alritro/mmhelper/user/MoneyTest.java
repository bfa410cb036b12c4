/*
 * Drives the Me menu's money screens under Robolectric: recharge, the VIP purchase, the gold and
 * scholarship records, the exchange of anchor gains and withdrawal. Each test signs in with its
 * own phone account, opens a screen through MeMenu and clicks its views. It then waits with
 * Host.waitFor or Host.run for the network replies before it checks view text, toasts, dialogs and
 * list adapters. Whether a payment succeeds depends on Alipay.setPaidForTest, which is set back to
 * false after every test, so a test sets it true just before the click whose order should be paid.
 * becomeAnchor, exchange and openWithdraw are shared setup paths, and rows waits for a list to
 * hold an exact number of rows.
 */
package com.alritro.mmhelper.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alritro.mmhelper.AppTest;
import com.alritro.mmhelper.Host;
import com.alritro.mmhelper.R;
import com.alritro.mmhelper.common.model.ChargeRecord;
import com.alritro.mmhelper.common.model.ExchangeRecord;
import com.alritro.mmhelper.common.model.Member;
import com.alritro.mmhelper.common.model.MemberInfo;
import com.alritro.mmhelper.common.model.SendGiftRecord;
import com.alritro.mmhelper.common.model.WithdrawRecord;
import com.alritro.mmhelper.http.LiveByNet;
import com.alritro.mmhelper.http.WebViewActivity;
import com.alritro.mmhelper.http.base.RequestListener;
import com.alritro.mmhelper.main.activity.MainActivity;
import com.alritro.mmhelper.pay.Alipay;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import stubserver.ApiServer;

/** Recharge and its records, gold and scholarship records, VIP, earnings and exchange, withdraw. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest extends AppTest {

    /**
     * Runs after every test so that a paid flag set by one test never reaches the next one, whose
     * first purchase expects no payment.
     */
    @After
    public void unpaid() {
        Alipay.setPaidForTest(false);
    }

    /** The rows of the screen's list once it has some. */
    private static ListAdapter rows(Activity screen, int listId, int count) {
        // The wait does not end until the adapter exists and holds exactly count rows, so count
        // must equal the number of records the server keeps.
        ListView list = (ListView) screen.findViewById(listId);
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list.getAdapter();
    }

    /** The member becomes an anchor through the apply request, then the Me tab loads it again. */
    private static void becomeAnchor(String phone) {
        // The form goes straight to LiveByNet.applyAnchor instead of through the apply screen, so
        // only the request and the reload it triggers are exercised here.
        Map<String, String> form = new HashMap<String, String>();
        form.put("name", "王小雨");
        form.put("sex", "1");
        form.put("age", "28");
        form.put("telno", phone);
        form.put("address", "北京市东城区幸福路1号");
        // The flag is a one-element array because the listener writes it and the waitFor lambda
        // reads it, and captured locals must be effectively final.
        boolean[] done = new boolean[1];
        LiveByNet.applyAnchor(form, new RequestListener() {
            @Override
            public void onSuccess(JSONObject object) {
                // Only a reply with code 200 counts as success; any other code, or onFail, leaves
                // the flag false and the wait below never completes.
                done[0] = object.optInt("code") == 200;
            }

            @Override
            public void onFail(String error) {
            }
        });
        Host.waitFor(() -> done[0]);
        // A freshly built MainActivity with its Me tab clicked makes the app load the member
        // again, so MemberInfo picks up the new anchor status that the benefit and withdraw
        // screens rely on.
        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.main_bottom_view_my).performClick();
        Host.waitFor(() -> MemberInfo.getSharedInstance().getMember().isAnchor());
    }

    @Test
    public void rechargeGrantsGoldOnlyWhenPaidAndTheRecordsListTheOrders() {
        Host.signIn("13950000031", "pay0031");
        Activity account = MeMenu.open(MeMenu.ACCOUNT);
        Host.waitFor(() -> "0".equals(MeMenu.text(account, R.id.tv_my_account_point)));
        account.findViewById(R.id.rtv_my_account_recharge_alipay).performClick();
        // The toast shows at once, with no wait, because recharge is tapped before any amount has
        // been chosen.
        assertEquals(MeMenu.string(R.string.toast_select_charge_amount_please), ShadowToast.getTextOfLatestToast());

        // Unpaid (the billing stand-in cancels): the order stays unpaid and no gold comes.
        account.findViewById(R.id.tv_my_account_amount_50).performClick();
        account.findViewById(R.id.rtv_my_account_recharge_alipay).performClick();
        // Gives the unpaid order time to return; the balance must still read 0 because an unpaid
        // order grants no gold.
        Host.run(3000);
        assertEquals("0", MeMenu.text(account, R.id.tv_my_account_point));

        // From here the payment succeeds. Amount 10 grants 100 gold, and the unpaid 50 order would
        // have granted 500, so gold is ten times the amount.
        Alipay.setPaidForTest(true);
        account.findViewById(R.id.tv_my_account_amount_10).performClick();
        account.findViewById(R.id.rtv_my_account_recharge_alipay).performClick();
        Host.waitFor(() -> "100".equals(MeMenu.text(account, R.id.tv_my_account_point)));

        // The trade list holds both orders, newest first.
        account.findViewById(R.id.ll_my_account_tradelist).performClick();
        // Paid and unpaid orders are both listed: row 0 is the paid 10 order, and row 1 is the 50
        // order, whose description carries the unpaid marker.
        ListAdapter orders = rows(Host.startNext(), R.id.aty_charge_list, 2);
        assertEquals("10", ((ChargeRecord) orders.getItem(0)).getMoney());
        assertEquals("充值100金币", ((ChargeRecord) orders.getItem(0)).getPayDesc());
        assertEquals("充值500金币（未支付）", ((ChargeRecord) orders.getItem(1)).getPayDesc());
    }

    @Test
    public void goldAndScholarshipRecordsAndAnotherMembersBalanceOnly() {
        // The second member is signed in only to get their card number; destroySharedInstance
        // drops that member before the member under test signs in.
        Member other = Host.signIn("13950000022", "pay0022");
        MemberInfo.destroySharedInstance();
        Host.signIn("13950000021", "pay0021");
        becomeAnchor("13950000021");
        MeMenu.open(MeMenu.BENEFIT);
        // An anchor starts with 3000 gains. Exchanging 1000 leaves 1000 gold and 2000 scholarship,
        // and the two lists show the same move as +1000 and -1000.
        Host.waitFor(() -> "3000".equals(MemberInfo.getSharedInstance().getMember().getAvailableGains()));
        exchange(1000);
        MeMenu.click(MeMenu.dialog(MeMenu.string(R.string.tip_exchange_success)), MeMenu.string(R.string.btn_ok));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_bottom_view_my).performClick();
        // Waits for the reloaded member's gold before opening the gold page, so the page can only
        // show the balance after the exchange.
        Host.waitFor(() -> "1000".equals(MemberInfo.getSharedInstance().getMember().getPoint()));
        main.findViewById(com.valbenex.superbaby.mobile.R.id.layout_point).performClick();
        Activity gold = Host.startNext();
        assertEquals("1000", MeMenu.text(gold, R.id.gold_num_text));
        assertEquals("+1000", ((SendGiftRecord) rows(gold, R.id.gold_record_list, 1).getItem(0)).getCount());
        main.findViewById(com.valbenex.superbaby.mobile.R.id.layout_scholarship).performClick();
        Activity salary = Host.startNext();
        assertEquals("2000", MeMenu.text(salary, R.id.salary_num_text));
        assertEquals("-1000", ((SendGiftRecord) rows(salary, R.id.record_list, 1).getItem(0)).getCount());

        // Another member's page shows the balance only: no records asked for, no withdraw.
        OtherInfoActivity.start(main, other.memCard);
        Activity profile = Host.startNext();
        // Gives the other member's profile time to load before its gold button is tapped.
        Host.run(2000);
        profile.findViewById(R.id.gold_button).performClick();
        Activity othersGold = Host.startNext();
        assertEquals("0", MeMenu.text(othersGold, R.id.gold_num_text));
        assertEquals(View.GONE, othersGold.findViewById(R.id.withdraw_button).getVisibility());
        assertEquals(MeMenu.string(R.string.my_gold_des2), MeMenu.text(othersGold, R.id.hint_view));
        Host.run(1000);
        // After a further second the list still has no adapter, which is how the test shows that
        // no records were filled in for someone else's page.
        assertEquals(null, ((ListView) othersGold.findViewById(R.id.gold_record_list)).getAdapter());
    }

    /** From my benefit, exchanges the amount (500, 1000, 3000, 5000 or 10000) after the confirmation. */
    private static ExchageActivity exchange(int amount) {
        // Waits for the gains text to be filled so the exchange screen opens only after the
        // benefit page has loaded the balance.
        Activity benefit = MeMenu.open(MeMenu.BENEFIT);
        Host.waitFor(() -> !MeMenu.text(benefit, R.id.tv_exchange_gains).isEmpty());
        benefit.findViewById(R.id.tv_my_gain_exchange).performClick();
        Activity exchange = Host.startNext();
        int[] ids = {R.id.tv_exchange_500, R.id.tv_exchange_1000, R.id.tv_exchange_3000, R.id.tv_exchange_5000,
                R.id.tv_exchange_10000};
        int[] amounts = {500, 1000, 3000, 5000, 10000};
        // Clicks only the cell whose amount matches; an amount outside this table selects no cell
        // before submit is tapped.
        for (int i = 0; i < ids.length; i++) {
            if (amounts[i] == amount) {
                exchange.findViewById(ids[i]).performClick();
            }
        }
        exchange.findViewById(R.id.tv_exchange_submit).performClick();
        // Only the confirmation dialog is accepted here. The result dialog, success or failure, is
        // left for the caller to check.
        MeMenu.click(MeMenu.dialog(MeMenu.string(R.string.dialog_title_confirm_exchange)), MeMenu.string(R.string.btn_ok));
        // Returned as ExchageActivity so that callers can call submitExchange and isFinishing on
        // it.
        return (ExchageActivity) exchange;
    }

    @Test
    public void vipIsGrantedOnlyWhenPaid() {
        Host.signIn("13950000032", "pay0032");
        Activity vip = MeMenu.open(MeMenu.VIP);
        ViewPager banner = (ViewPager) vip.findViewById(R.id.banner);
        // A banner with one page shows that the VIP screen has loaded before the amount is picked.
        Host.waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 1);
        vip.findViewById(R.id.deposit_amount_2).performClick();
        vip.findViewById(R.id.deposit_button).performClick();
        Host.run(3000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_bottom_view_my).performClick();
        Host.run(2000);
        // Checked after a Me-tab reload: an unpaid VIP order leaves the member without VIP.
        assertFalse(MemberInfo.getSharedInstance().getMember().isVIP());

        Alipay.setPaidForTest(true);
        MeMenu.pauseForNextTap();
        vip.findViewById(R.id.deposit_button).performClick();
        Host.run(3000);
        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.main_bottom_view_my).performClick();
        // Waits on the reloaded member, since VIP is read from what the server returns after a
        // paid order.
        Host.waitFor(() -> MemberInfo.getSharedInstance().getMember().isVIP());
        vip.findViewById(R.id.deposit_record_button).performClick();
        // Both VIP orders are listed, and row 0 holds the paid one.
        ListAdapter orders = rows(Host.startNext(), R.id.aty_charge_list, 2);
        assertEquals("开通VIP", ((ChargeRecord) orders.getItem(0)).getPayDesc());
    }

    @Test
    public void benefitRulesExchangeLimitsAndTheApplyDialogForOthers() {
        Host.signIn("13950000033", "pay0033");
        Activity benefit = MeMenu.open(MeMenu.BENEFIT);
        benefit.findViewById(R.id.tv_my_gain_exchange).performClick();
        // A member who is not an anchor gets the condition dialog instead of the exchange screen,
        // and its apply button opens ApplyAnchorActivity.
        Dialog apply = MeMenu.dialog();
        assertTrue(MeMenu.texts(apply).contains(MeMenu.string(R.string.tip_not_anchor_condition)));
        MeMenu.click(apply, MeMenu.string(R.string.btn_apply));
        assertEquals(ApplyAnchorActivity.class.getName(), Host.startNext().getClass().getName());

        benefit.findViewById(R.id.tv_my_gain_withdraw_doc).performClick();
        Intent rules = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The rules link only records an intent, so the test builds the WebViewActivity from that
        // intent to check both the asset URL extra and the text of the page.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, rules).setup().get();
        assertEquals("file:///android_asset/WithdrawDocument.htm", rules.getStringExtra(WebViewActivity.EXTRA_DATA_URL));
        assertTrue(Host.screenText(page).contains(MeMenu.string(R.string.web_withdraw)));
    }

    @Test
    public void anExchangeUnder500OrOverTheGainsIsRefusedAndTheHistoryListsDoneOnes() {
        Host.signIn("13950000023", "pay0023");
        becomeAnchor("13950000023");
        Activity benefit = MeMenu.open(MeMenu.BENEFIT);
        Host.waitFor(() -> "3000".equals(MeMenu.text(benefit, R.id.tv_exchange_gains)));
        // The same 3000 gains show with a money value of 200 on the benefit page.
        assertEquals("200", MeMenu.text(benefit, R.id.tv_my_gain_money));
        ExchageActivity exchange = exchange(3000);
        MeMenu.click(MeMenu.dialog(MeMenu.string(R.string.tip_exchange_success)), MeMenu.string(R.string.btn_ok));
        // Accepting the success dialog finishes the exchange screen.
        assertTrue(exchange.isFinishing());

        // The gains are now 0: the screen refuses 500 itself, the server anything under 500.
        ExchageActivity again = exchange(500);
        MeMenu.dialog(MeMenu.string(R.string.tip_gains_not_enough)).dismiss();
        // With gains at 0 the screen turns 500 down on its own. Calling submitExchange with 100
        // sends the request anyway, and the server's refusal shows up as the failed dialog.
        again.submitExchange("100");
        MeMenu.dialog(MeMenu.string(R.string.tip_exchange_failed)).dismiss();

        again.findViewById(R.id.tv_exchange_history).performClick();
        // Only the 3000 exchange is listed; neither refused attempt adds a row.
        ExchangeRecord done = (ExchangeRecord) rows(Host.startNext(), R.id.lv_exchange_list, 1).getItem(0);
        assertEquals("3000", done.getExchangeAmount());
    }

    /** An anchor with 200.00 of gains opens withdraw from the benefit page. */
    private static Activity openWithdraw(String phone, String password) {
        Host.signIn(phone, password);
        becomeAnchor(phone);
        Activity benefit = MeMenu.open(MeMenu.BENEFIT);
        benefit.findViewById(R.id.tv_my_gain_withdraw).performClick();
        Activity withdraw = Host.startNext();
        // Every caller starts from a known available amount of 200.00.
        Host.waitFor(() -> "200.00".equals(MeMenu.text(withdraw, R.id.um_availableE)));
        return withdraw;
    }

    @Test
    public void withdrawNeedsTheSmsCodeAndMovesTheCash() {
        Activity withdraw = openWithdraw("13950000024", "pay0024");
        withdraw.findViewById(R.id.uw_amountEdit).requestFocus();
        assertEquals("11****199003074512", MeMenu.text(withdraw, R.id.uw_maskedRealName));
        assertEquals("139****0024", MeMenu.text(withdraw, R.id.uw_maskedAccount));

        MeMenu.type(withdraw, R.id.uw_amountEdit, "50");
        withdraw.findViewById(R.id.uw_sendCodeBtn).performClick();
        Host.waitFor(() -> ApiServer.lastCode("13950000024") != null);
        // Picks whichever of 000000 and 111111 differs from the code the server sent, so the first
        // confirm always carries a wrong code.
        MeMenu.type(withdraw, R.id.uw_authCodeEdit, "000000".equals(ApiServer.lastCode("13950000024")) ? "111111" : "000000");
        MeMenu.pauseForNextTap();
        withdraw.findViewById(R.id.uw_confirmBtn).performClick();
        Host.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        MeMenu.type(withdraw, R.id.uw_authCodeEdit, ApiServer.lastCode("13950000024"));
        MeMenu.pauseForNextTap();
        withdraw.findViewById(R.id.uw_confirmBtn).performClick();
        // The correct code moves the cash: 200.00 minus 50 leaves 150.00 available.
        Host.waitFor(() -> "150.00".equals(MeMenu.text(withdraw, R.id.um_availableE)));
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());

        withdraw.findViewById(R.id.uw_historyBtn).performClick();
        WithdrawRecord record = (WithdrawRecord) rows(Host.startNext(), R.id.w_recordlist, 1).getItem(0);
        assertEquals("50.00", record.getAmount());
        // The new record holds the amount with two decimals and the pending state the server sets.
        assertEquals("审核中", record.getState());
    }

    @Test
    public void aWithdrawAmountThatIsNotAWholeNumberIsRefused() {
        Activity withdraw = openWithdraw("13950000025", "pay0025");
        MeMenu.type(withdraw, R.id.uw_amountEdit, "1.5");
        MeMenu.pauseForNextTap();
        withdraw.findViewById(R.id.uw_confirmBtn).performClick();
        // The toast is checked without waiting, so 1.5 is refused on the device, and the 200.00
        // balance is left untouched.
        assertEquals(withdraw.getString(R.string.info_withdraw_amount_error), ShadowToast.getTextOfLatestToast());
        assertEquals("200.00", MeMenu.text(withdraw, R.id.um_availableE));
    }
}
