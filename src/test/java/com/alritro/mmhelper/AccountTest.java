package com.alritro.mmhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alritro.mmhelper.common.activity.ForgetPasswordActivity;
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.alritro.mmhelper.common.activity.RegisterActivity;
import com.alritro.mmhelper.common.model.MemberInfo;
import com.alritro.mmhelper.http.UserByNet;
import com.alritro.mmhelper.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import stubserver.ApiServer;

/** Register with an SMS code, reset the password, and their input checks. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {


    /**
     * Sets the field's text directly, without the keyboard; an id whose view is not an EditText
     * fails with ClassCastException.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Resolves a string resource so the expected toasts follow the app's own text.
     */
    private static String toastOf(int stringId) {
        return RuntimeEnvironment.getApplication().getString(stringId);
    }

    @Test
    public void registeringSignsTheNewAccountIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.registerView).performClick();
        // The register screen is started for a result; this intent builds it and later carries the
        // result back.
        ShadowActivity.IntentForResult forResult = shadowOf(login).getNextStartedActivityForResult();
        // Takes the register start off the application's queue of started activities, so the later
        // peek and startNext see only what follows it.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, forResult.intent).setup().get();

        register.findViewById(R.id.registerBtn).performClick();
        // Tapping register with nothing typed must fail on the phone check first.
        assertEquals(toastOf(R.string.mine_phone_input_error), ShadowToast.getTextOfLatestToast());

        type(register, 2131558752, "13800000051"); // the ids the screen looks up by number
        register.findViewById(R.id.getCodeView).performClick();
        Host.waitFor(() -> ApiServer.lastCode("13800000051") != null);
        type(register, R.id.codeEdit, "000000");
        type(register, 2131558754, "secret51");
        ((CheckBox) register.findViewById(R.id.readAndAgreeCheckBox)).setChecked(true);
        register.findViewById(R.id.registerBtn).performClick();
        // Relies on the issued code not being 000000; the wrong code must be refused before the
        // real one is tried.
        Host.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(register, R.id.codeEdit, ApiServer.lastCode("13800000051"));
        register.findViewById(R.id.registerBtn).performClick();
        Host.waitFor(register::isFinishing);

        // Hands the register screen's result to the sign-in screen as the system would, which then
        // starts the main screen.
        shadowOf(login).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(register).getResultIntent());
        Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertTrue(Host.startNext() instanceof MainActivity);
        assertEquals("13800000051", MemberInfo.getSharedInstance().getMember().mobileno);
    }

    @Test
    public void resettingThePasswordRetiresTheOldOne() {
        Host.register("13800000061", "old61x");
        ForgetPasswordActivity reset = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(reset, R.id.phoneEdit, "13800000061");
        String registerCode = ApiServer.lastCode("13800000061");
        reset.findViewById(R.id.countdownView).performClick();
        // Registration already left a code for this number, so waiting for a different one shows
        // that the reset screen asked for a fresh code.
        Host.waitFor(() -> !registerCode.equals(ApiServer.lastCode("13800000061")));
        type(reset, R.id.checkCodeEdit, ApiServer.lastCode("13800000061"));
        type(reset, 2131558609, "new61x");
        type(reset, R.id.confirmPasswordEdit, "new61y");
        reset.findViewById(2131558613).performClick();
        // The mismatched confirmation must be caught with this toast before the reset goes
        // through.
        assertEquals(toastOf(R.string.mine_password_confirm_error), ShadowToast.getTextOfLatestToast());

        type(reset, R.id.confirmPasswordEdit, "new61x");
        reset.findViewById(2131558613).performClick();
        Host.waitFor(reset::isFinishing);

        // After the reset the old password is refused and the new one accepted.
        assertEquals(false, signIn("13800000061", "old61x"));
        assertEquals(true, signIn("13800000061", "new61x"));
    }

    /** The app's sign-in request; true when its login broadcast says success. */
    private static boolean signIn(String phone, String password) {
        // A one-element array lets the anonymous receiver hand the broadcast back to this method.
        final Intent[] result = new Intent[1];
        // Registered before the request is sent, so the login broadcast cannot arrive unheard.
        RuntimeEnvironment.getApplication().registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                result[0] = intent;
            }
        }, new android.content.IntentFilter(UserByNet.LOGIN_BROADCAST));
        Map<String, String> params = new HashMap<String, String>();
        params.put("account", phone);
        params.put("password", password);
        UserByNet.login(params);
        Host.waitFor(() -> result[0] != null);
        // The flag is read with false as its default, so a broadcast without it counts as a failed
        // sign-in.
        return result[0].getBooleanExtra(UserByNet.LOGIN_BROADCAST_PARAM_ACTIONFLAG, false);
    }
}
