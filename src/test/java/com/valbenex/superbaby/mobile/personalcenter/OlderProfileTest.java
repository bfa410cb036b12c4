/*
 * Edits the profile from the personal-centre hub and then changes the avatar. The test signs in
 * and hosts PersonCenterFragment in a bare FragmentActivity. It opens MyInfoActivity from the
 * intent the hub recorded, checks that an empty mother's nickname is refused, fills the form,
 * picks an area from a popup and saves. It then reopens the screen and checks that every value
 * comes back. For the avatar it takes the gallery and crop intents the hub starts and answers them
 * itself by calling the fragment's onActivityResult. Between the two calls it writes an image
 * where the crop would have.
 */
package com.valbenex.superbaby.mobile.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alritro.mmhelper.AppTest;
import com.alritro.mmhelper.Host;
import com.alritro.mmhelper.common.model.MemberInfo;
import com.valbenex.superbaby.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** My profile (mother and baby data) and the hub's avatar upload. */
@RunWith(RobolectricTestRunner.class)
public class OlderProfileTest extends AppTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Robolectric records started activities instead of launching them, so the screen is built
     * from the recorded intent and keeps the hub's extras. getNextStartedActivity removes that
     * intent from the queue, so each open needs a fresh click.
     */
    private static MyInfoActivity openMyInfo(FragmentActivity host) {
        host.findViewById(R.id.rl_myinfo).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(MyInfoActivity.class, next).setup().get();
    }

    @Test
    public void profileIsSavedAndShownAgainAndTheAvatarIsUploaded() throws IOException {
        // Makes Environment report external storage as mounted for the code under test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Host.signIn("13940000012", "me0012");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PersonCenterFragment hub = new PersonCenterFragment();
        // commitNow attaches the fragment synchronously, so its views can be found right after.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, hub).commitNow();

        MyInfoActivity info = openMyInfo(host);
        // The profile loads asynchronously. A fresh account's nickname is expected to be 用户 plus
        // the number's last four digits (…0012 gives 用户0012, as …0011 gives 用户0011 in
        // PersonCenterTest).
        Host.waitFor(() -> "用户0012".equals(text(info, R.id.myinfo_et_Mom_nickName)));
        ((EditText) info.findViewById(R.id.myinfo_et_Mom_nickName)).setText("");
        // The refusal is asserted with no wait, so the empty-nickname check runs on the click
        // itself.
        info.findViewById(R.id.myinfo_btn_verify).performClick();
        assertEquals("妈咪昵称不为空", ShadowToast.getTextOfLatestToast());

        ((EditText) info.findViewById(R.id.myinfo_et_Mom_nickName)).setText("乐乐妈");
        ((EditText) info.findViewById(R.id.et_mother_age)).setText("29");
        ((CheckBox) info.findViewById(R.id.myinfo_chx_birth)).setChecked(true);
        ((EditText) info.findViewById(R.id.myinfo_et_babyNickName)).setText("乐乐");
        ((EditText) info.findViewById(R.id.et_baby_age)).setText("男");
        ((TextView) info.findViewById(R.id.myinfo_et_date)).setText("2025-03-08");
        // The address row shows a popup; getLatestPopupWindow returns the one it just showed.
        info.findViewById(R.id.rl_adderss).performClick();
        PopupWindow area = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Confirmed once the three lists (area.qryArea) have come in.
        Host.waitFor(() -> {
            // Until the lists arrive the confirm click throws; catching it counts as not ready
            // yet, and the click is retried on the next poll.
            try {
                area.getContentView().findViewById(R.id.tv_comfirm).performClick();
            } catch (RuntimeException notYet) {
                return false;
            }
            // Done once the address shows three comma-separated parts, for example "a,b,c".
            return text(info, R.id.tv_address).split(",").length == 3;
        });
        // The exact area depends on the server's lists, so the shown text is kept for the
        // comparison after reload.
        String picked = text(info, R.id.tv_address);
        info.findViewById(R.id.myinfo_btn_verify).performClick();
        // Saving finishes the activity; the toast is checked once it has.
        Host.waitFor(info::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The hub updates its nickname asynchronously after the save.
        Host.waitFor(() -> "乐乐妈".equals(text(host, R.id.pc_tv_nick)));

        // A second click records a new intent, so this is a fresh MyInfoActivity loaded from the
        // server.
        MyInfoActivity again = openMyInfo(host);
        Host.waitFor(() -> "乐乐妈".equals(text(again, R.id.myinfo_et_Mom_nickName)));
        assertEquals("乐乐", text(again, R.id.myinfo_et_babyNickName));
        assertEquals("男", text(again, R.id.et_baby_age));
        assertEquals("2025-03-08", text(again, R.id.myinfo_et_date));
        assertEquals("29", text(again, R.id.et_mother_age));
        assertEquals(picked, text(again, R.id.tv_address));

        // The avatar: picked from the gallery, cropped by the system, uploaded (replaceMemberImg).
        host.findViewById(R.id.goods_iv_head).performClick();
        // Clicking the avatar shows a popup; tv_show_dialog_picture in it chooses the gallery.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_show_dialog_picture).performClick();
        // The fragment starts activities through its host, so the recorded result intent is read
        // from the host's shadow.
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Request code 2 answers the gallery pick with an empty temp file's Uri; the hub then
        // starts the crop.
        hub.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(File.createTempFile("pick", ".jpg"))));
        Intent crop = shadowOf(host).getNextStartedActivityForResult().intent;
        // No crop app runs, so the test writes a 4x4 JPEG itself to the crop intent's "output"
        // Uri.
        Uri cut = crop.getParcelableExtra("output");
        // The output directory may not exist yet.
        new File(cut.getPath()).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cut.getPath())) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Request code 11 answers the crop with null data, so the hub must take the image from the
        // output file written above.
        hub.onActivityResult(11, Activity.RESULT_OK, null);
        Host.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        String avatar = MemberInfo.getSharedInstance().getMember().getAvatarPath();
        // Only the part up to the last slash is compared: base URL + "view/" + name keeps base URL
        // + "view/". The file name itself is the server's choice.
        assertEquals(Host.server().baseUrl() + "view/", avatar.substring(0, avatar.lastIndexOf('/') + 1));
    }
}
