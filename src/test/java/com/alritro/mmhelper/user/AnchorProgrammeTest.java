/*
 * Robolectric tests that recommend an anchor and then apply to become one, reaching every screen
 * through MeMenu. recommend() first submits a 7-character ID to get the length toast, then submits
 * the full ID, then opens the list of submitted records and returns the first one. The application
 * test feeds that record's code into the form, first with a shortened code and a malformed phone,
 * each refused, before a valid submission. Afterwards it expects the record's state to change from
 * 待申请 to 已申请.
 */
package com.alritro.mmhelper.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alritro.mmhelper.AppTest;
import com.alritro.mmhelper.Host;
import com.alritro.mmhelper.R;
import com.alritro.mmhelper.common.model.MemberInfo;
import com.alritro.mmhelper.http.response.eneity.RcmdRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Recommend an anchor and see the recommendation; apply to be an anchor with its code. */
@RunWith(RobolectricTestRunner.class)
public class AnchorProgrammeTest extends AppTest {

    /** Recommends the 8-character ID from the Me menu; returns the recommendation the list then shows. */
    private static RcmdRecord recommend(String anchorId) {
        Activity screen = MeMenu.open(MeMenu.RECOMMEND);
        // substring(1) drops the first character, so an 8-digit ID becomes 7 and must be refused
        // with the 8-digit toast.
        MeMenu.type(screen, R.id.anchor_id_edit, anchorId.substring(1));
        MeMenu.type(screen, R.id.anchor_name_edit, "小雨");
        MeMenu.type(screen, R.id.anchor_phone_edit, "13950000019");
        screen.findViewById(R.id.submit_rcmd_btn).performClick();
        assertEquals(MeMenu.string(R.string.anchor_id_need_8_nums), ShadowToast.getTextOfLatestToast());
        MeMenu.type(screen, R.id.anchor_id_edit, anchorId);
        // The submit button was just tapped, and the screen ignores a second tap within 500 ms.
        MeMenu.pauseForNextTap();
        screen.findViewById(R.id.submit_rcmd_btn).performClick();
        // The screen finishes only when the server accepts the recommendation.
        Host.waitFor(screen::isFinishing);
        assertEquals("推荐成功", ShadowToast.getTextOfLatestToast());

        screen = MeMenu.open(MeMenu.RECOMMEND);
        // The click area opens the list of submitted recommendations; the new one is expected
        // first.
        screen.findViewById(R.id.click_area).performClick();
        Activity records = Host.startNext();
        ListView list = (ListView) records.findViewById(R.id.submitted_records_list);
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return (RcmdRecord) list.getAdapter().getItem(0);
    }

    @Test
    public void aRecommendationIsKeptAndListedWithItsState() {
        Host.signIn("13950000011", "anc0011");
        RcmdRecord record = recommend("12345678");
        assertEquals("12345678", record.toMemcard);
        assertEquals("待申请", record.state);
        // The recommendation comes with an invite code of at least 6 characters, which the
        // application needs.
        assertTrue(record.code.length() >= 6);
    }

    /** Taps the form's row as a person does: the row shows with a size and holds the words it fills. */
    private static void tapRow(Activity form, int row, int words) {
        View group = form.findViewById(row);
        assertNotNull(group.findViewById(words));
        // Lets layout run so the row gets a size; a row that is hidden or has zero width or height
        // fails the test instead of being tapped.
        Host.run(100);
        assertTrue(group.isShown() && group.getWidth() > 0 && group.getHeight() > 0);
        group.performClick();
    }

    @Test
    public void anApplicationWithTheInviteCodeMakesAnAnchor() {
        Host.signIn("13950000012", "anc0012");
        String code = recommend("87654321").code;

        Activity form = MeMenu.open(MeMenu.GO_LIVE);
        assertTrue(form instanceof ApplyAnchorActivity);
        MeMenu.type(form, R.id.aty_name, "李小雨");
        tapRow(form, R.id.aty_sex_layout, R.id.aty_sex);
        // The sex choice opens as a popup window, and its gallery item is expected to choose
        // female.
        PopupWindow sex = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sex.getContentView().findViewById(R.id.popup_select_tv_gallery).performClick();
        assertEquals(MeMenu.string(R.string.female), MeMenu.text(form, R.id.aty_sex));
        tapRow(form, R.id.aty_age_layout, R.id.aty_age);
        // Wheel value 24 is expected to show as age 30.
        MeMenu.pick(MeMenu.dialog(), 24);
        assertEquals("30", MeMenu.text(form, R.id.aty_age));
        MeMenu.type(form, R.id.aty_phone, "1395000");
        tapRow(form, R.id.aty_area_layout, R.id.aty_area);
        // With no indexes, the wheels keep their current values and only the confirm button is
        // pressed.
        MeMenu.pick(MeMenu.dialog());
        assertFalse(MeMenu.text(form, R.id.aty_area).isEmpty());
        MeMenu.type(form, R.id.aty_address, "幸福路1号");
        // Only the code's first 5 characters are entered, so the form refuses it before contacting
        // the server.
        MeMenu.type(form, R.id.aty_invitation_code, code.substring(0, 5));
        MeMenu.pauseForNextTap();
        form.findViewById(R.id.aty_submit).performClick();
        assertEquals("请输入正确推荐码", ShadowToast.getTextOfLatestToast());

        // The phone's format is the server's check: refused in a dialog.
        MeMenu.type(form, R.id.aty_invitation_code, code);
        MeMenu.pauseForNextTap();
        form.findViewById(R.id.aty_submit).performClick();
        // Waits for a dialog that is showing and is not the loading one.
        Dialog refused = MeMenu.dialog();
        assertTrue(MeMenu.texts(refused).contains("手机号码格式不正确"));
        refused.dismiss();

        // A valid 11-digit phone, so the server accepts the application and the form finishes.
        MeMenu.type(form, R.id.aty_phone, "13950000012");
        MeMenu.pauseForNextTap();
        form.findViewById(R.id.aty_submit).performClick();
        Activity sent = form;
        Host.waitFor(sent::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("申请成功"));

        Activity records = MeMenu.open(MeMenu.RECOMMEND);
        records.findViewById(R.id.click_area).performClick();
        ListView list = (ListView) Host.startNext().findViewById(R.id.submitted_records_list);
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Using the code in an application is expected to change the recommendation's state.
        assertEquals("已申请", ((RcmdRecord) list.getAdapter().getItem(0)).state);
    }
}
