/*
 * Checks LoginActivity for phone and password sign-in, and for QQ sign-in whose identity comes
 * from the standin.share system properties. setUp builds a fresh login screen for each test.
 * waitForMain waits until a screen start is queued, then takes it and requires it to be
 * MainActivity. Success is read from MemberInfo, from the NIM AuthService account and from the
 * values stored through SPUtils.
 */
package com.alritro.mmhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.alritro.mmhelper.common.activity.LoginActivity;
import com.alritro.mmhelper.common.model.MemberInfo;
import com.alritro.mmhelper.common.util.SPUtils;
import com.alritro.mmhelper.main.activity.MainActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sign in with phone and password, with QQ. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTest {
    private LoginActivity login;

    @Before
    public void setUp() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void waitForMain() {
        // peek does not take the intent, so startNext on the next line still finds it.
        Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertTrue(Host.startNext() instanceof MainActivity);
    }

    @Test
    public void phoneSignInFailsOnAWrongPasswordAndStoresTheSessionOnTheRightOne() {
        Host.register("13800000031", "right31");
        // The first click is made with empty fields and must fail with the same error toast as a
        // wrong password.
        login.findViewById(R.id.loginBtn).performClick();
        Host.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Clears the toast so the next wait cannot pass on the one already shown.
        ShadowToast.reset();
        ((EditText) login.findViewById(R.id.phoneNumberEdit)).setText("13800000031");
        ((EditText) login.findViewById(R.id.passwordEdit)).setText("wrong31");
        login.findViewById(R.id.loginBtn).performClick();
        Host.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A failed sign-in leaves no shared member.
        assertNull(MemberInfo.getSharedInstance());

        ((EditText) login.findViewById(R.id.passwordEdit)).setText("right31");
        login.findViewById(R.id.loginBtn).performClick();
        waitForMain();
        String memCard = MemberInfo.getSharedInstance().getMember().memCard;
        // The NIM account signed in is the member's memCard.
        assertEquals(memCard, NIMClient.getService(AuthService.class).getAccount());
        assertEquals(true, SPUtils.getParams("isLogin", false));
        assertEquals("loginByPhone", SPUtils.getParams("loginType", ""));
        // Phone sign-in stores the login flag, the login type and the password.
        assertEquals("right31", SPUtils.getParams("password", ""));
    }

    @Test
    public void qqSignInUsesTheThirdPartyIdentity() {
        System.setProperty("standin.share.userid", "qq-open-41");
        System.setProperty("standin.share.nickname", "小雨妈妈");
        View qq = login.findViewById(R.id.qqIV);
        // Host.run is called before the size check so that the icon has been laid out.
        Host.run(100);
        assertTrue("the QQ icon shows with a size", qq.isShown() && qq.getWidth() > 0 && qq.getHeight() > 0);
        qq.performClick();
        waitForMain();
        assertEquals("小雨妈妈", MemberInfo.getSharedInstance().getMember().nickname);
        assertEquals("loginByQQ", SPUtils.getParams("loginType", ""));
        // QQ sign-in stores its own login type and the openid taken from the system property.
        assertEquals("qq-open-41", SPUtils.getParams("openid", ""));
    }
}
