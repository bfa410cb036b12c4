/*
 * Registers a new member through the older screens. A wrong SMS code is refused and leads to
 * LoginActivity; the right code opens MyInfoActivity. The profile then passes its token to
 * AddressEditActivity. Saving the address leads to LoginActivity and then MainActivity, and the
 * shared member, NIM account, nickname and pregnancy week are checked. Each next screen is built
 * from the intent the previous one recorded, so the screens run in the order the app chains them.
 */
package com.valbenex.superbaby.mobile.register;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.alritro.mmhelper.AppTest;
import com.alritro.mmhelper.Host;
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.alritro.mmhelper.common.model.MemberInfo;
import com.alritro.mmhelper.main.activity.MainActivity;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.personalcenter.AddressEditActivity;
import com.valbenex.superbaby.mobile.personalcenter.MyInfoActivity;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

/** Register in the older screens: SMS code, then my profile with the new token, then the address; Main opens signed in as the new member. */
@RunWith(RobolectricTestRunner.class)
public class OlderRegisterTest extends AppTest {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Activities start only after a server answer, so this polls with peek, which leaves the
     * intent queued, before taking the intent and checking its class.
     */
    private static Intent next(Class<?> type) {
        Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void aWrongCodeLandsOnSignInAndRegistrationEndsOnMainSignedIn() {
        String phone = "13940000021";
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_phoneNum, phone);
        register.findViewById(R.id.tv_verification_code).performClick();
        // Polls ApiServer until a code exists for the phone.
        Host.waitFor(() -> ApiServer.lastCode(phone) != null);
        type(register, R.id.et_setPassword, "newpw21");
        type(register, R.id.et_verifyPwd, "newpw21");
        ((CheckBox) register.findViewById(R.id.chx_isAgree)).setChecked(true);
        type(register, R.id.et_verifyCode, "x" + ApiServer.lastCode(phone));
        register.findViewById(R.id.btn_register).performClick();
        Host.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The wrong code both shows a toast and starts LoginActivity, which is run with the
        // recorded intent.
        Robolectric.buildActivity(LoginActivity.class, next(LoginActivity.class)).setup();

        // The register screen is still usable, so only the code is retyped.
        type(register, R.id.et_verifyCode, ApiServer.lastCode(phone));
        register.findViewById(R.id.btn_register).performClick();
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class, next(MyInfoActivity.class)).setup().get();
        type(info, R.id.myinfo_et_Mom_nickName, "新妈妈");
        // 20 here is read back below as the member's pregnancy week.
        type(info, R.id.myinfo_et_weeks, "20");
        info.findViewById(R.id.myinfo_btn_verify).performClick();
        Intent toAddress = next(AddressEditActivity.class);
        // The same token travels under "tokenId" into MyInfoActivity and under "tokeid" into the
        // address screen.
        assertEquals(info.getIntent().getStringExtra("tokenId"), toAddress.getStringExtra("tokeid"));
        AddressEditActivity address = Robolectric.buildActivity(AddressEditActivity.class, toAddress).setup().get();
        type(address, R.id.et_address_Username, "新妈妈");
        type(address, R.id.et_Addrss, "解放碑1号");
        type(address, R.id.et_adderss_phonenumber, phone);
        address.findViewById(R.id.lb_area).performClick();
        PopupWindow area = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup closes once confirm is accepted; a click that throws before the area lists
        // arrive is retried.
        Host.waitFor(() -> {
            try {
                area.getContentView().findViewById(R.id.tv_comfirm).performClick();
            } catch (RuntimeException notYet) {
                return false;
            }
            return !area.isShowing();
        });
        address.findViewById(R.id.tv_save_newaddres).performClick();
        // Saving the address starts LoginActivity, which in turn starts MainActivity, so they are
        // run in that order.
        Robolectric.buildActivity(LoginActivity.class, next(LoginActivity.class)).setup();
        Robolectric.buildActivity(MainActivity.class, next(MainActivity.class)).setup();
        assertEquals(phone, MemberInfo.getSharedInstance().getMember().mobileno);
        // The NIM account signed in is the member's card number.
        assertEquals(MemberInfo.getSharedInstance().getMember().memCard, NIMClient.getService(AuthService.class).getAccount());
        assertEquals("新妈妈", MemberInfo.getSharedInstance().getMember().getNickname());
        assertEquals(20, MemberInfo.getSharedInstance().getMember().getPregnantWeek());
    }
}
