/*
 * Checks the personal-centre hub and the older user-info screen. The hub is signed in and hosted
 * in a bare FragmentActivity. Its server-filled counters are checked, and each tile is clicked in
 * turn to see which activity it starts. Tiles and expected screens sit in parallel arrays, and
 * each recorded intent is taken off the queue after its click. The share row shows a dialog, and
 * the customer-service row gives a toast when QQ is absent. The older Activity_User_info is
 * checked the same way, and its info row finishes it.
 */
package com.valbenex.superbaby.mobile.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.alritro.mmhelper.AppTest;
import com.alritro.mmhelper.Host;
import com.valbenex.superbaby.mobile.R;
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.valbenex.superbaby.mobile.goods.Activity_merchants;
import com.valbenex.superbaby.mobile.homepage.MessageCentre_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The personal centre hub, unhosted: put into a bare FragmentActivity as its missing host would. */
@RunWith(RobolectricTestRunner.class)
public class PersonCenterTest extends AppTest {

    @Test
    public void hubShowsTheServersCountersAndEachTileOpensItsScreen() {
        Host.signIn("13940000011", "me0011");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PersonCenterFragment hub = new PersonCenterFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, hub).commitNow();
        TextView full = (TextView) host.findViewById(R.id.tv_full_info);
        // Profile completeness and points come from the server asynchronously; a fresh account is
        // expected at 50% and 0 points.
        Host.waitFor(() -> "资料完整度50%".equals(full.getText().toString()));
        assertEquals("用户0011", ((TextView) host.findViewById(R.id.pc_tv_nick)).getText().toString());
        assertEquals("0", ((TextView) host.findViewById(R.id.tv_point_count)).getText().toString());

        // Parallel arrays: tile i must open screens[i], 16 each. A shorter screens array would
        // throw ArrayIndexOutOfBoundsException, so add or remove entries in pairs.
        int[] tiles = {R.id.setting_layout, R.id.ll_my_circle, R.id.btMyOrder, R.id.ll_shopping_cart, R.id.pc_iv_commodity,
                R.id.pc_iv_myStore, R.id.pc_iv_myserve, R.id.pc_iv_mysecond, R.id.pc_btn_myforum, R.id.pc_btn_myKnowledge,
                R.id.ll_my_member, R.id.myAddressButton, R.id.rl_myinfo, R.id.ll_my_reply, R.id.rl_community, R.id.rl_aboutus};
        // Two tiles, pc_btn_myforum and rl_community, both lead to MyForumActivity, and
        // ll_my_circle leads to MessageCentre_Activity.
        Class<?>[] screens = {SettingActivity.class, MessageCentre_Activity.class, MyOrderListActivity.class,
                MyOrderTempActivity.class, MyCommodityActivity.class, MyStoreActivity.class, MyServiceActivity.class,
                MySecondActivity.class, MyForumActivity.class, MyKnowledgeActivity.class, MyIntegralActivity.class,
                AddressListActivity.class, MyInfoActivity.class, ReplyActivity.class, MyForumActivity.class, AboutActivity.class};
        // Consuming each intent right after its click keeps an earlier tile's intent from being
        // matched to a later one.
        for (int i = 0; i < tiles.length; i++) {
            host.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(),
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        }

        host.findViewById(R.id.rl_share).performClick();
        // The share row shows an AlertDialog instead of starting an activity.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // Customer service is a QQ number (basicInfo 08); without QQ the hub says to install it.
        host.findViewById(R.id.tv_custservice).performClick();
        // The QQ number arrives asynchronously, so the toast is waited for, not asserted at once.
        Host.waitFor(() -> "请安装QQ!".equals(ShadowToast.getTextOfLatestToast()));

        // The older hub makes no calls: its tiles open the same screens (the goods tile the merchants' page).
        Activity_User_info older = Robolectric.buildActivity(Activity_User_info.class).setup().get();
        // Nine tiles against nine screens. pc_btn_login opens LoginActivity even while signed in,
        // and pc_iv_myserve opens MyServeActivity here, not the MyServiceActivity the newer hub
        // uses.
        int[] olderTiles = {R.id.setting_layout, R.id.pc_btn_login, R.id.btMyOrder, R.id.pc_iv_commodity, R.id.pc_iv_myStore,
                R.id.pc_iv_myserve, R.id.pc_btn_myforum, R.id.pc_btn_myKnowledge, R.id.myAddressButton};
        Class<?>[] olderScreens = {SettingActivity.class, LoginActivity.class, MyOrderListActivity.class,
                Activity_merchants.class, MyStoreActivity.class, MyServeActivity.class, MyForumActivity.class,
                MyKnowledgeActivity.class, AddressListActivity.class};
        for (int i = 0; i < olderTiles.length; i++) {
            older.findViewById(olderTiles[i]).performClick();
            assertEquals(olderScreens[i].getName(),
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        }
        older.findViewById(R.id.ll_info).performClick();
        // The info row closes the older screen.
        assertTrue(older.isFinishing());
    }
}
