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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

/** J29 register in the older screens: SMS code, then my profile with the new token, then the address and Main; then sign in. */
@RunWith(RobolectricTestRunner.class)
public class OlderRegisterTest extends AppTest {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static Intent next(Class<?> type) {
        Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void aWrongCodeIsRefusedAndTheNewMemberCanSignIn() {
        String phone = "13940000021";
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_phoneNum, phone);
        register.findViewById(R.id.tv_verification_code).performClick();
        Host.waitFor(() -> ApiServer.lastCode(phone) != null);
        type(register, R.id.et_setPassword, "newpw21");
        type(register, R.id.et_verifyPwd, "newpw21");
        ((CheckBox) register.findViewById(R.id.chx_isAgree)).setChecked(true);
        type(register, R.id.et_verifyCode, "x" + ApiServer.lastCode(phone));
        register.findViewById(R.id.btn_register).performClick();
        Host.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        next(MainActivity.class);

        type(register, R.id.et_verifyCode, ApiServer.lastCode(phone));
        register.findViewById(R.id.btn_register).performClick();
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class, next(MyInfoActivity.class)).setup().get();
        type(info, R.id.myinfo_et_Mom_nickName, "新妈妈");
        type(info, R.id.myinfo_et_weeks, "20");
        info.findViewById(R.id.myinfo_btn_verify).performClick();
        Intent toAddress = next(AddressEditActivity.class);
        assertEquals(info.getIntent().getStringExtra("tokenId"), toAddress.getStringExtra("tokeid"));
        AddressEditActivity address = Robolectric.buildActivity(AddressEditActivity.class, toAddress).setup().get();
        type(address, R.id.et_address_Username, "新妈妈");
        type(address, R.id.et_Addrss, "解放碑1号");
        type(address, R.id.et_adderss_phonenumber, phone);
        address.findViewById(R.id.lb_area).performClick();
        PopupWindow area = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Host.waitFor(() -> {
            try {
                area.getContentView().findViewById(R.id.tv_comfirm).performClick();
            } catch (RuntimeException notYet) {
                return false;
            }
            return !area.isShowing();
        });
        address.findViewById(R.id.tv_save_newaddres).performClick();
        next(MainActivity.class);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, com.alritro.mmhelper.R.id.phoneNumberEdit, phone);
        type(login, com.alritro.mmhelper.R.id.passwordEdit, "newpw21");
        login.findViewById(com.alritro.mmhelper.R.id.loginBtn).performClick();
        next(MainActivity.class);
        assertEquals("新妈妈", MemberInfo.getSharedInstance().getMember().getNickname());
        assertEquals(20, MemberInfo.getSharedInstance().getMember().getPregnantWeek());
    }
}
