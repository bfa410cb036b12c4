/*
 * Checks points after a first avatar upload, shown in three places. MyIntegralActivity shows the
 * total and a list of point types, and clicking the second type opens its records. The membership
 * card shows the same total and the member's card number. Its breakdown splits points into used,
 * left and total. The card's explanation is opened only after the card has loaded its notes.
 */
package com.valbenex.superbaby.mobile.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alritro.mmhelper.AppTest;
import com.alritro.mmhelper.Host;
import com.alritro.mmhelper.common.model.Member;
import com.alritro.mmhelper.common.model.MemberInfo;
import com.alritro.mmhelper.http.UpPhotoByNet;
import com.valbenex.superbaby.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;

/** Points and membership card: the points the server gave for a first avatar, by type and logged. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest extends AppTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Asserts the recorded intent's target class, then builds that activity from it; the intent is
     * consumed.
     */
    private static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void pointsTheirRecordsAndTheCard() throws IOException {
        // signIn returns the Member, whose memCard is compared with the card screen later.
        Member me = Host.signIn("13940000013", "me0013");
        UpPhotoByNet.upHead(File.createTempFile("head", ".jpg"));
        // The points exist only once the upload has been applied, so the screens are opened after
        // the avatar path is set.
        Host.waitFor(() -> MemberInfo.getSharedInstance().getMember().getAvatarPath() != null);

        MyIntegralActivity points = Robolectric.buildActivity(MyIntegralActivity.class).setup().get();
        Host.waitFor(() -> "我的积分:10".equals(text(points, R.id.tv_my_point)));
        ListView types = (ListView) points.findViewById(R.id.lst_integral_detail);
        // Two point types are expected; the click below picks position 1, the second row.
        Host.waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 2);
        types.performItemClick(null, 1, 1);
        // MyIntergralFragment is started and built as an Activity here.
        MyIntergralFragment records = next(MyIntergralFragment.class);
        Host.waitFor(() -> Host.screenText(records).contains("+10分"));

        My_Member card = Robolectric.buildActivity(My_Member.class).setup().get();
        Host.waitFor(() -> "10分".equals(text(card, R.id.btn_member_Surplus)));
        assertEquals(me.memCard, text(card, R.id.tv_member_number));
        // The breakdown: used and left each in its own place.
        card.findViewById(R.id.tv_Integral_Details).performClick();
        Activity_Integral_Details details = next(Activity_Integral_Details.class);
        // Each label and value are split by a newline; left 10 plus used 0 gives the total of 10.
        Host.waitFor(() -> "剩余积分\n10分".equals(text(details, R.id.tv_surplus_point)));
        assertEquals("已使用积分\n0分", text(details, R.id.tv_employ_point));
        assertEquals("总积分\n10分", text(details, R.id.tv_total_point));
        // The card's notes (basicInfo) come in their own answer: the explanation opens once they did.
        Host.waitFor(() -> ReflectionHelpers.getField(card, "member") != null);
        card.findViewById(R.id.tv_member_explain).performClick();
        Activity_Member_explain explain = next(Activity_Member_explain.class);
        assertEquals("会员卡说明", text(explain, R.id.tv_content));
        assertTrue(explain.getIntent().getStringExtra("content").startsWith("会员卡说明："));
    }
}
