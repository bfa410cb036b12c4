/*
 * Checks that a personal-centre screen from this package depends on the member signed in through
 * the shared login. When nobody is signed in, opening the points screen starts LoginActivity and
 * finishes itself. After a login through UserByNet, a new instance shows the member's points.
 */
package com.valbenex.superbaby.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alritro.mmhelper.AppTest;
import com.alritro.mmhelper.Host;
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.alritro.mmhelper.common.model.MemberInfo;
import com.alritro.mmhelper.http.UserByNet;
import com.valbenex.superbaby.mobile.personalcenter.MyIntegralActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** The older package's sign-in check: its screens use the member the program signed in. */
@RunWith(RobolectricTestRunner.class)
public class SignInCheckTest extends AppTest {


    @Test
    public void signedOutGoesToTheProgramsSignInAndSignedInShowsTheMembersPoints() {
        // No sign-in happens before this, so setup alone must lead to the login screen.
        MyIntegralActivity points = Robolectric.buildActivity(MyIntegralActivity.class).setup().get();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The points screen finishes itself rather than staying behind the login screen.
        assertTrue(points.isFinishing());

        // The account is registered first, so the login below has a member to find.
        Host.register("13800000091", "points91");
        Map<String, String> params = new HashMap<String, String>();
        params.put("account", "13800000091");
        params.put("password", "points91");
        // The login uses the account and password keys in a plain map.
        UserByNet.login(params);
        // The screen is rebuilt only after the shared member instance exists, because the first
        // build shows that an absent member sends the user away.
        Host.waitFor(() -> MemberInfo.getSharedInstance() != null);
        MyIntegralActivity signedIn = Robolectric.buildActivity(MyIntegralActivity.class).setup().get();
        TextView myPoint = (TextView) signedIn.findViewById(R.id.tv_my_point);
        // A newly registered member shows zero points.
        Host.waitFor(() -> "我的积分:0".equals(myPoint.getText().toString()));
    }
}
