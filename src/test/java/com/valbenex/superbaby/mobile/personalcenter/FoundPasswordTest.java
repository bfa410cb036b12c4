/*
 * Recovers a password through FoundPasswordActivity. It types the phone number, asks for an SMS
 * code and waits for the code-sent toast. It submits a wrong code and sees it refused, then
 * submits the right code on the same screen and sees it accepted. Finally it signs in through
 * UserByNet with the new password.
 */
package com.valbenex.superbaby.mobile.personalcenter;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.alritro.mmhelper.AppTest;
import com.alritro.mmhelper.Host;
import com.alritro.mmhelper.common.model.MemberInfo;
import com.alritro.mmhelper.http.UserByNet;
import com.valbenex.superbaby.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import stubserver.ApiServer;

/** Password recovery: SMS code and a new password (member.updatePwd); the new one signs in. */
@RunWith(RobolectricTestRunner.class)
public class FoundPasswordTest extends AppTest {

    /**
     * Sets the text directly and sends no key events; the activity reads whatever the field holds
     * when a button is clicked.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void aWrongCodeIsRefusedAndTheNewPasswordSignsIn() {
        // Differs from the numbers the other tests in these files use (…11, …12, …13, …21, …41).
        String phone = "13940000031";
        Host.register(phone, "oldpw31");
        FoundPasswordActivity found = Robolectric.buildActivity(FoundPasswordActivity.class).setup().get();
        type(found, R.id.et_phoneNum, phone);
        found.findViewById(R.id.tv_verification_code).performClick();
        // ApiServer.lastCode is only read after the code-sent toast, so the send must have
        // finished first.
        Host.waitFor(() -> "验证码已发送，请稍等..".equals(ShadowToast.getTextOfLatestToast()));
        type(found, R.id.et_setPassword, "newpw31");
        type(found, R.id.et_verifyPwd, "newpw31");
        // A leading "x" makes a value that differs from the issued code.
        type(found, R.id.et_verifyCode, "x" + ApiServer.lastCode(phone));
        found.findViewById(R.id.btn_register).performClick();
        // The refusal leaves the activity open, so the same fields are reused below; only the code
        // is retyped.
        Host.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(found, R.id.et_verifyCode, ApiServer.lastCode(phone));
        found.findViewById(R.id.btn_register).performClick();
        Host.waitFor(() -> "找回成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful recovery finishes the activity.
        assertTrue(found.isFinishing());

        // Signing in with the new password shows it was stored; MemberInfo's shared instance
        // becoming non-null is the sign that the login worked.
        Map<String, String> params = new HashMap<String, String>();
        params.put("account", phone);
        params.put("password", "newpw31");
        UserByNet.login(params);
        Host.waitFor(() -> MemberInfo.getSharedInstance() != null);
    }
}
