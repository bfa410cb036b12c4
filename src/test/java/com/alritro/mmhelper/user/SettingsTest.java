/*
 * Exercises the settings list and the screens behind it: navigation by row position, the update
 * offer and download, notification reminders, the password change, feedback, the about page and
 * the share screen. Rows are addressed by index, and row 3 clears messages while row 4 checks for
 * updates, so reordering the list breaks both the opened array and the fixed indices. Two tests
 * destroy the shared member and sign in again through UserByNet.login to prove the server kept a
 * change.
 */
package com.alritro.mmhelper.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alritro.mmhelper.AppTest;
import com.alritro.mmhelper.Host;
import com.alritro.mmhelper.R;
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.alritro.mmhelper.common.model.MemberInfo;
import com.alritro.mmhelper.common.util.MD5Util;
import com.alritro.mmhelper.common.util.SPUtils;
import com.alritro.mmhelper.http.UpdateService;
import com.alritro.mmhelper.http.UserByNet;
import com.alritro.mmhelper.main.activity.MainActivity;
import com.alritro.mmhelper.setting.AboutFBMActivity;
import com.alritro.mmhelper.setting.BlackListActivity;
import com.alritro.mmhelper.setting.FeedbackActivity;
import com.alritro.mmhelper.setting.MessageSettingActivity;
import com.alritro.mmhelper.setting.PasswordSettingActivity;
import com.alritro.mmhelper.setting.WeChatPlatformActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StandInPeer;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.MsgService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Settings and its screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTest {

    private static Intent nextStarted() {
        // Consumes the next started intent, so each assertion reads the screen started by the
        // click just before it.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void settingsOpenEachScreenClearMessagesAndLogoutReturnsToSignIn() {
        Host.signIn("13950000001", "set0001");
        // Built here so the test can later check that logout finishes the main screen too.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity settings = MeMenu.open(MeMenu.SETTINGS);
        assertTrue(settings instanceof SettingActivity);
        ListView list = (ListView) settings.findViewById(R.id.profile_settings_list);
        // Null marks rows 3 and 4, which open dialogs instead of screens and are tested below.
        Class<?>[] opened = {MessageSettingActivity.class, BlackListActivity.class, PasswordSettingActivity.class, null,
                null, FeedbackActivity.class, WeChatPlatformActivity.class, AboutFBMActivity.class};
        for (int i = 0; i < opened.length; i++) {
            if (opened[i] != null) {
                list.performItemClick(null, i, i);
                assertEquals(opened[i].getName(), nextStarted().getComponent().getClassName());
            }
        }

        // The manual update check: the server's version is the one installed.
        list.performItemClick(null, 4, 4);
        Dialog latest = MeMenu.dialog();
        assertTrue(MeMenu.texts(latest).contains(MeMenu.string(R.string.setting_current_version_new)));
        latest.dismiss();

        // One incoming message brings the unread count to 1, so clearing it through row 3 shows as
        // a drop to 0.
        StandInPeer.receive("20001", "宝宝睡了吗");
        Host.waitFor(() -> NIMClient.getService(MsgService.class).getTotalUnreadCount() == 1);
        list.performItemClick(null, 3, 3);
        MeMenu.click(MeMenu.dialog(), MeMenu.string(R.string.btn_ok));
        assertEquals(0, NIMClient.getService(MsgService.class).getTotalUnreadCount());

        settings.findViewById(R.id.logout_btn).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The logout popup is confirmed through the row with the gallery id.
        popup.getContentView().findViewById(R.id.popup_select_tv_gallery).performClick();
        Host.run(100);
        // Logout clears the shared member, the stored isLogin flag and the messaging account,
        // starts LoginActivity, and finishes both settings and main.
        assertNull(MemberInfo.getSharedInstance());
        assertEquals(false, SPUtils.getParams("isLogin", true));
        assertNull(NIMClient.getService(AuthService.class).getAccount());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void aNewerVersionIsOfferedOnMainDownloadedCheckedAndHandedToInstall() {
        Host.signIn("13950000006", "set0006");
        // The phone holds an older build than the server's latest.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "0.9";
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog offer = MeMenu.dialog();
        assertTrue(MeMenu.texts(offer).contains(MeMenu.string(R.string.sys_update_version) + "1.0"));
        MeMenu.click(offer, MeMenu.string(R.string.sys_update_confirm));
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());

        // A download whose MD5 is not the server's is not installed.
        Intent corrupt = new Intent(start).putExtra(UpdateService.EXTRA_DATA_APK_MD5, "0123456789abcdef0123456789abcdef");
        Robolectric.buildService(UpdateService.class, corrupt).create().startCommand(0, 1);
        Host.run(2000);
        assertNull(nextStarted());

        // A different start id from the corrupt run; this intent keeps the server's checksum.
        Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 2);
        // peek waits without consuming the intent, so nextStarted below still returns it.
        Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installed file's checksum equals the one in the update intent.
        assertEquals(start.getStringExtra(UpdateService.EXTRA_DATA_APK_MD5), MD5Util.md5sum(install.getData().getPath()));
    }

    @Test
    public void remindersAreKeptOnTheServerAndSoundOnThePhone() {
        Host.signIn("13950000002", "set0002");
        Activity settings = MeMenu.open(MeMenu.SETTINGS);
        ((ListView) settings.findViewById(R.id.profile_settings_list)).performItemClick(null, 0, 0);
        Activity screen = Host.startNext();
        CheckBox concern = (CheckBox) screen.findViewById(R.id.aty_concern_notify);
        CheckBox live = (CheckBox) screen.findViewById(R.id.aty_live_notify);
        CheckBox sound = (CheckBox) screen.findViewById(R.id.aty_receive_sound_hint);
        assertTrue(concern.isChecked() && live.isChecked() && sound.isChecked());
        concern.performClick();
        live.performClick();
        sound.performClick();
        // Only the concern and live reminders are awaited on the server member; sound has no
        // member field here.
        Host.waitFor(() -> "0".equals(MemberInfo.getSharedInstance().getMember().getConcernRemind())
                && "0".equals(MemberInfo.getSharedInstance().getMember().getLiveRemind()));

        // Signed in again, the member the server answers carries the reminders it kept.
        MemberInfo.destroySharedInstance();
        Map<String, String> params = new HashMap<String, String>();
        params.put("account", "13950000002");
        params.put("password", "set0002");
        UserByNet.login(params);
        Host.waitFor(() -> MemberInfo.getSharedInstance() != null);
        screen = Robolectric.buildActivity(MessageSettingActivity.class).setup().get();
        // After the new sign-in, concern and live come back off from the server, sound stays off
        // on the phone, and vibration, which was never tapped, stays on.
        assertFalse(((CheckBox) screen.findViewById(R.id.aty_concern_notify)).isChecked());
        assertFalse(((CheckBox) screen.findViewById(R.id.aty_live_notify)).isChecked());
        assertFalse(((CheckBox) screen.findViewById(R.id.aty_receive_sound_hint)).isChecked());
        assertTrue(((CheckBox) screen.findViewById(R.id.aty_receive_vibration_hint)).isChecked());
    }

    @Test
    public void passwordChangesOnlyWithTheOldOneAndAMatchingConfirmation() {
        Host.signIn("13950000003", "set0003");
        Activity settings = MeMenu.open(MeMenu.SETTINGS);
        ((ListView) settings.findViewById(R.id.profile_settings_list)).performItemClick(null, 2, 2);
        Activity screen = Host.startNext();
        MeMenu.type(screen, R.id.aty_old_password, "set0003");
        MeMenu.type(screen, R.id.aty_new_password, "new0003");
        MeMenu.type(screen, R.id.aty_password_confirm, "new0004");
        screen.findViewById(R.id.aty_password_submit).performClick();
        // Checked with no wait, so a mismatched confirmation is refused on the device.
        assertEquals(MeMenu.string(R.string.password_inconsistent_tip), ShadowToast.getTextOfLatestToast());

        MeMenu.type(screen, R.id.aty_old_password, "wrong03");
        MeMenu.type(screen, R.id.aty_password_confirm, "new0003");
        MeMenu.pauseForNextTap();
        screen.findViewById(R.id.aty_password_submit).performClick();
        Host.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong old password is refused by the server, and the screen stays open.
        assertFalse(screen.isFinishing());

        MeMenu.type(screen, R.id.aty_old_password, "set0003");
        MeMenu.pauseForNextTap();
        screen.findViewById(R.id.aty_password_submit).performClick();
        Activity changed = screen;
        Host.waitFor(changed::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        MemberInfo.destroySharedInstance();
        Map<String, String> params = new HashMap<String, String>();
        params.put("account", "13950000003");
        params.put("password", "new0003");
        UserByNet.login(params);
        // The wait completes only if signing in with the new password succeeds.
        Host.waitFor(() -> MemberInfo.getSharedInstance() != null);
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() {
        Host.signIn("13950000004", "set0004");
        Activity settings = MeMenu.open(MeMenu.SETTINGS);
        ((ListView) settings.findViewById(R.id.profile_settings_list)).performItemClick(null, 5, 5);
        Activity screen = Host.startNext();
        screen.findViewById(R.id.aty_feedback_submit).performClick();
        // An empty submission gets a toast and leaves the screen open.
        Host.waitFor(() -> "反馈内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        MeMenu.type(screen, R.id.aty_feedback_input, "直播间能加个夜间模式吗");
        MeMenu.pauseForNextTap();
        screen.findViewById(R.id.aty_feedback_submit).performClick();
        Host.waitFor(screen::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsTheVersionAndWeChatSharesTheAccountPage() {
        Host.signIn("13950000005", "set0005");
        Activity settings = MeMenu.open(MeMenu.SETTINGS);
        ListView list = (ListView) settings.findViewById(R.id.profile_settings_list);
        list.performItemClick(null, 7, 7);
        Activity about = Host.startNext();
        assertTrue(Host.screenText(about).contains(MeMenu.string(R.string.about_fbm_text)));
        about.findViewById(R.id.aty_logo).performClick();
        // Tapping the logo shows the installed version as a toast.
        assertEquals("1.0", ShadowToast.getTextOfLatestToast());

        list.performItemClick(null, 6, 6);
        Activity wechat = Host.startNext();
        wechat.findViewById(R.id.aty_share_wechat_platform).performClick();
        String shared = ShadowLog.getLogsForTag("ShareSDK").get(0).msg;
        // The first ShareSDK log entry must name the share target and contain the account page URL
        // string.
        assertTrue(shared, shared.startsWith("share to WechatMoments") && shared.contains(MeMenu.string(R.string.wechat_platform_url)));
    }
}
