/*
 * Covers writing growth logs. One test posts a log with time, category, place, family, text and a
 * camera photo, then posts two more that reuse the saved place and family member from the popups,
 * and checks that all three are listed. Other tests check that an empty log is refused before
 * anything is sent, and that the common-categories page adds the member's own category and keeps
 * its state across recreation. timedAndCategorised, popupList, text and button are shared helpers.
 * Bimp's static selection is cleared between logs and after each test.
 */
package com.valbenex.superbaby.mobile.growrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alritro.mmhelper.AppTest;
import com.alritro.mmhelper.Host;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.entity.FoodLevel3;
import com.valbenex.superbaby.mobile.momalliance.ForumTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** A new growth log with time, category, place, family, text and a photo, posted and then listed. */
@RunWith(RobolectricTestRunner.class)
public class WriteLogTest extends AppTest {

    /** Leaves no picked photos behind, as the closed writing screen would. */
    @After
    public void noPickedPhotos() {
        // Bimp's fields are static, so a camera photo picked in one test would otherwise still be
        // selected in the next.
        com.valbenex.superbaby.mobile.Photo.Bimp.tempSelectBitmap.clear();
        com.valbenex.superbaby.mobile.Photo.Bimp.max = 0;
    }

    @Test
    public void aLogWithPhotoCategoryPlaceAndFamilyIsPostedAndListed() {
        Host.signIn("13980000006", "writelog06");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WriteLogActivity write = timedAndCategorised();

        write.findViewById(R.id.ll_address).performClick();
        // The address edit box is an activity field set only once its popup is built, so the test
        // waits for it before typing.
        Host.waitFor(() -> write.et_addAdress_content != null);
        write.et_addAdress_content.setText("小区花园");
        // button climbs from the edit box to the footer that also holds the add button, since both
        // sit together there.
        button(write.et_addAdress_content, R.id.btn_add_address).performClick();
        Host.waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));

        write.findViewById(R.id.ll_member).performClick();
        Host.waitFor(() -> write.et_family_content != null);
        write.et_family_content.setText("爸爸");
        button(write.et_family_content, R.id.btn_add_family).performClick();
        // The family label shows chosen names in square brackets; seeing "[爸爸]" confirms the
        // member was added and selected.
        Host.waitFor(() -> "[爸爸]".equals(text(write, R.id.tv_write_family)));

        ((TextView) write.findViewById(R.id.ev_log_content)).setText("第一次翻身");
        // a photo: the grid's add cell, the picker's camera, whose result the test supplies
        GridView photos = (GridView) write.findViewById(R.id.btn_addPhotos);
        // Position 0 of the photo grid is the add cell, which opens the picker popup.
        photos.performItemClick(null, 0, 0);
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        picker.getContentView().findViewById(R.id.tv_show_dialog_camera).performClick();
        Intent camera = shadowOf(write).getNextStartedActivityForResult().intent;
        Bitmap shot = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.YELLOW);
        // The camera result supplies a 40x40 yellow bitmap in the "data" extra, the form a
        // thumbnail camera result takes.
        shadowOf(write).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", shot));

        write.findViewById(R.id.save_log).performClick();
        Host.waitFor(write::isFinishing);
        // The toast is read only after the screen finishes, so it is the save's own success
        // message.
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        LogListActivity logs = Robolectric.buildActivity(LogListActivity.class).setup().get();
        // The first log is listed under its category 喝奶, which timedAndCategorised chose.
        Host.waitFor(() -> Host.screenText(logs).contains("喝奶"));

        // a second and a third log, each with the place and the family member the lists now hold
        for (String content : new String[] { "第一次爬", "第一次站" }) {
            // Called directly between logs because the selection is static; without it the first
            // log's camera photo would still be selected for the second and third logs.
            noPickedPhotos();
            WriteLogActivity next = timedAndCategorised();
            next.findViewById(R.id.ll_address).performClick();
            // The address popup appears only after the server answers, so popupList polls for it.
            // Row 0 must be the place added with the first log.
            ListView places = popupList(R.id.home_list_address);
            assertEquals("小区花园", ((TextView) places.getAdapter().getView(0, null, places).findViewById(R.id.tv_home)).getText().toString());
            places.performItemClick(null, 0, 0);
            next.findViewById(R.id.ll_member).performClick();
            ListView family = popupList(R.id.member_list);
            ((CheckBox) family.getAdapter().getView(0, null, family).findViewById(R.id.chx_member)).setChecked(true);
            Host.waitFor(() -> "[爸爸]".equals(text(next, R.id.tv_write_family)));
            assertEquals("小区花园", text(next, R.id.tv_write_address));
            ((TextView) next.findViewById(R.id.ev_log_content)).setText(content);
            next.findViewById(R.id.save_log).performClick();
            Host.waitFor(next::isFinishing);
            assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        }
        LogListActivity all = Robolectric.buildActivity(LogListActivity.class).setup().get();
        ExpandableListView days = (ExpandableListView) all.findViewById(R.id.expand_list);
        // Each log is saved on today's date, so all three are expected as children of group 0; the
        // adapter is polled until it exists and holds three.
        Host.waitFor(() -> days.getExpandableListAdapter() != null && days.getExpandableListAdapter().getChildrenCount(0) == 3);
    }

    /** A new log's screen with the time picked and the first category (喝奶) chosen. */
    static WriteLogActivity timedAndCategorised() {
        WriteLogActivity write = Robolectric.buildActivity(WriteLogActivity.class).setup().get();
        write.findViewById(R.id.rl_setting_time).performClick();
        // The time dialog's positive button accepts its preset time, which fills the field that
        // save checks first.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        write.findViewById(R.id.rl_choose_category).performClick();
        // Choosing a category opens another activity; Host.startNext launches it, and the list is
        // awaited until 喝奶 shows.
        Activity choose = Host.startNext();
        Host.waitFor(() -> Host.screenText(choose).contains("喝奶"));
        ListView kinds = (ListView) choose.findViewById(R.id.lv_food_list);
        // Row 0 is clicked with its real child view. The chosen name flows back to tv_food_choose
        // on the write screen.
        kinds.performItemClick(kinds.getChildAt(0), 0, 0);
        Host.waitFor(() -> "喝奶".equals(text(write, R.id.tv_food_choose)));
        return write;
    }

    /** The list of the popup the screen opens when its server answer comes. */
    static ListView popupList(int id) {
        // Polls until the newest popup both exists and contains id. A popup from an earlier step
        // would be the latest but lack the list, so both conditions are needed.
        Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id) != null);
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    @Test
    public void anEmptyLogIsRefusedAndNothingIsSent() {
        Host.signIn("13980000007", "writelog07");
        WriteLogActivity write = Robolectric.buildActivity(WriteLogActivity.class).setup().get();
        // Nothing has been filled in, so save stops at the first check, the time, and the screen
        // stays open.
        write.findViewById(R.id.save_log).performClick();
        assertEquals("时间不为空!", ShadowToast.getTextOfLatestToast());
        assertTrue(!write.isFinishing());
        PhotoWallActivity wall = Robolectric.buildActivity(PhotoWallActivity.class).setup().get();
        // The empty photo wall confirms that nothing was posted for this member.
        Host.waitFor(() -> Host.screenText(wall).contains("暂无数据"));
    }

    @Test
    public void theCommonCategoriesPageAddsTheMembersOwnCategory() {
        Host.signIn("13980000009", "writelog09");
        FoodLevel3 milk = new FoodLevel3();
        milk.code = "040101";
        milk.name = "喝奶";
        // One existing category is given, so the page starts with 喝奶 to show and check against.
        milk.colflag = "0";
        // the page's missing host hands it a category's nodes, its btype and code
        ActivityController<FragmentActivity> screen = ForumTest.screen(new Fragment_Commonly(new ArrayList<FoodLevel3>(Arrays.asList(milk)), "04", "0401"));
        // Rebuilt by the system, the page keeps its categories and where it adds one.
        screen.recreate();
        FragmentActivity host = screen.get();
        Host.waitFor(() -> Host.screenText(host).contains("喝奶"));
        EditText name = (EditText) host.findViewById(R.id.et_category_name);
        name.setText("游泳");
        // IME_ACTION_DONE on the name box submits the new category; the page's host finishing is
        // the sign of success.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Host.waitFor(host::isFinishing);

        Activity choose = Robolectric.buildActivity(Activity_Choose_Category.class).setup().get();
        ListView kinds = (ListView) choose.findViewById(R.id.lv_food_list);
        // The choose screen's list is polled until it holds three entries; the assert that follows
        // needs the new category last, at index 2.
        Host.waitFor(() -> kinds.getAdapter() != null && kinds.getAdapter().getCount() == 3);
        assertEquals("游泳", ((FoodLevel3) kinds.getAdapter().getItem(2)).name);
    }

    /**
     * Reads a TextView's current text as a String, for comparing labels on the write screen.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The button beside a popup's edit box (both in the list's footer). */
    static View button(View edit, int id) {
        // Starts at the edit box itself and climbs one parent at a time until that view's subtree
        // holds id. It then returns the first match found there, so the nearest enclosing
        // container's button is the one used.
        View v = edit;
        while (v.findViewById(id) == null) {
            v = (View) v.getParent();
        }
        return v.findViewById(id);
    }
}
