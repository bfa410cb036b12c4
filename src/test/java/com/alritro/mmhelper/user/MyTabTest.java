/*
 * Checks that the Me tab shows the member the server returns after a rename made directly through
 * UserByNet, and that each header area and each menu row starts the expected activity. next takes
 * started intents one at a time from the application shadow, so each click's intent is consumed
 * before the next click.
 */
package com.alritro.mmhelper.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alritro.mmhelper.AppTest;
import com.alritro.mmhelper.Host;
import com.alritro.mmhelper.R;
import com.alritro.mmhelper.common.model.Member;
import com.alritro.mmhelper.http.UserByNet;
import com.alritro.mmhelper.http.base.RequestListener;
import com.alritro.mmhelper.main.activity.MainActivity;
import com.alritro.mmhelper.order.MyAddressActivity;
import com.alritro.mmhelper.order.MyOrderActivity;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** The Me tab: the member the server returns, and the screens its header and menu open. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest extends AppTest {

    @Test
    public void meTabShowsMyInfoAndOpensMySections() {
        Member signedIn = Host.signIn("13940000001", "me0001");
        // Renamed on the server after sign-in: the tab shows what member.qryMyInfo answers.
        Map<String, String> params = new HashMap<String, String>();
        params.put("nickname", "小雨妈妈");
        // One-element array so the anonymous listener can hand the reply to the waitFor lambda;
        // onFail leaves it null and the wait never completes.
        JSONObject[] saved = new JSONObject[1];
        UserByNet.saveUserInfo(params, new RequestListener() {
            @Override
            public void onSuccess(JSONObject object) {
                saved[0] = object;
            }

            @Override
            public void onFail(String error) {
            }
        });
        Host.waitFor(() -> saved[0] != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_bottom_view_my).performClick();
        TextView id = (TextView) main.findViewById(com.valbenex.superbaby.mobile.R.id.tv_schooler_number);
        // The number text is the card number with an ID: prefix.
        Host.waitFor(() -> ("ID:" + signedIn.memCard).equals(id.getText().toString()));
        TextView nickname = (TextView) main.findViewById(com.valbenex.superbaby.mobile.R.id.tv_nickname);
        Host.waitFor(() -> "小雨妈妈".equals(nickname.getText().toString()));
        assertEquals("0", ((TextView) main.findViewById(com.valbenex.superbaby.mobile.R.id.tv_fans)).getText().toString());

        int[] areas = {com.valbenex.superbaby.mobile.R.id.layout_avatar, com.valbenex.superbaby.mobile.R.id.layout_fans,
                com.valbenex.superbaby.mobile.R.id.layout_concern, com.valbenex.superbaby.mobile.R.id.layout_point,
                com.valbenex.superbaby.mobile.R.id.layout_scholarship};
        Class<?>[] opened = {MyInfoActivity.class, MyFansActivity.class, MyConcernActivity.class, MyGoldActivity.class,
                MySalaryActivity.class};
        // Parallel arrays: clicking areas[i] must start opened[i], so both arrays need the same
        // order and length.
        for (int i = 0; i < areas.length; i++) {
            main.findViewById(areas[i]).performClick();
            assertEquals(opened[i].getName(), next().getComponent().getClassName());
        }
        // The menu: a member who is no anchor is sent to apply before going live.
        Class<?>[] menu = {MyAccountActivity.class, OpenVIPActivity.class, MyBenefitActivityNew.class,
                CreditMallActivity.class, MyOrderActivity.class, MyAddressActivity.class, ApplyAnchorActivity.class,
                RcmdAnchorActivity.class, SettingActivity.class};
        ListView list = (ListView) main.findViewById(com.valbenex.superbaby.mobile.R.id.list_view);
        // The row count must equal the expected screens, so an extra or missing menu row fails
        // before any click.
        assertEquals(menu.length, list.getAdapter().getCount());
        for (int i = 0; i < menu.length; i++) {
            // For this member, who is not an anchor, row 6 opens ApplyAnchorActivity.
            list.performItemClick(null, i, i);
            assertEquals(menu[i].getName(), next().getComponent().getClassName());
        }
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
