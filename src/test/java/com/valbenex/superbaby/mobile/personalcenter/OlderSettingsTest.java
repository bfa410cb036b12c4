/*
 * Exercises SettingActivity and the screens it leads to, then logs out. A toggle is set on one
 * instance and must show as checked in a freshly built one. The version, cache and about rows are
 * checked by their toast or intent. Feedback is refused when blank and accepted with text.
 * AboutActivity is checked once its server notes have loaded. Logging out clears the shared member
 * and the login flag, after which a members-only screen sends the user to LoginActivity.
 */
package com.valbenex.superbaby.mobile.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alritro.mmhelper.AppTest;
import com.alritro.mmhelper.Host;
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.alritro.mmhelper.common.model.MemberInfo;
import com.alritro.mmhelper.common.util.SPUtils;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.webview.ActivityExportHtml;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The older settings: switches kept, each handled row, feedback, about, and log out of the program. */
@RunWith(RobolectricTestRunner.class)
public class OlderSettingsTest extends AppTest {

    /**
     * Takes the intent off the application's queue, so each call sees the next started activity
     * only once.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Checks that the recorded intent targets the expected class, then builds that activity with
     * it.
     */
    private static <T extends Activity> T open(Class<T> type) {
        Intent intent = next();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void settingsRowsAboutFeedbackAndLogOut() {
        Host.signIn("13940000041", "me0041");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.tb_no_batton).performClick();
        // A fresh instance must show the toggle as checked, which proves the state was persisted
        // and not just held in the first view.
        SettingActivity reopened = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(((ToggleButton) reopened.findViewById(R.id.tb_no_batton)).isChecked());

        settings.findViewById(R.id.ll_version_up).performClick();
        // The version and cache toasts are asserted without waiting, so both rows answer on the
        // click itself.
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.ClearCache_layout).performClick();
        assertEquals("缓存清理完毕!", ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.aboutUs_show).performClick();
        // The about row in settings starts an ACTION_SEND intent, not AboutActivity, which is
        // built directly below.
        assertEquals(Intent.ACTION_SEND, next().getAction());
        settings.findViewById(R.id.Suggest_layout).performClick();
        AdviseActivity advise = open(AdviseActivity.class);
        ((EditText) advise.findViewById(R.id.etFeedBack)).setText("  ");
        advise.findViewById(R.id.tv_zhuce).performClick();
        assertEquals("内容不为空", ShadowToast.getTextOfLatestToast());
        ((EditText) advise.findViewById(R.id.etFeedBack)).setText("希望多些早教内容");
        advise.findViewById(R.id.tv_zhuce).performClick();
        Host.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));

        // About: the phone number and the agreement are the server's notes (basicInfo 05 and 04).
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView phone = (TextView) about.findViewById(R.id.tv_phone_num);
        // The agreement click passes "content" on, so the test waits until that field has been
        // filled as well as the phone text. The field is read by reflection.
        Host.waitFor(() -> phone.getText().toString().startsWith("400-000-0000") && ReflectionHelpers.getField(about, "content") != null);
        about.findViewById(R.id.rl_mami_deal).performClick();
        assertTrue(open(ActivityExportHtml.class).getIntent().getStringExtra("content").startsWith("用户协议"));

        settings.findViewById(R.id.btn_exit).performClick();
        // Log out goes through a confirmation dialog; tv_dialog_ok confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        assertNull(MemberInfo.getSharedInstance());
        // The default passed is true, so reading false proves that log out wrote the flag.
        assertEquals(false, SPUtils.getParams("isLogin", true));
        // Building a points screen with no member signed in must redirect to LoginActivity.
        Robolectric.buildActivity(MyIntegralActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
    }
}
