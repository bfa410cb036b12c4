/*
 * Follows one growth log through its whole life in a single test. It posts the log with one photo
 * through WriteLogActivity.setPhotoSevaLog, then finds it on the photo wall and in the current
 * month's list. It opens the log in detail, zooms its photo, shares it out and to the community,
 * and finally deletes it, after which the month list shows its empty state. Bimp's static
 * picked-photo list is the state that posting reads, so it is reset after the test. The id extra
 * of the intent that opens the detail links the share check to the second detail screen.
 */
package com.valbenex.superbaby.mobile.growrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alritro.mmhelper.AppTest;
import com.alritro.mmhelper.Host;
import com.alritro.mmhelper.common.model.MemberInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valbenex.superbaby.mobile.Photo.Bimp;
import com.valbenex.superbaby.mobile.Photo.ImageItem;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.utils.Activity_ZoomPicture;
import com.valbenex.superbaby.mobile.utils.FileUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/** The month's logs, a log's detail and photo, sharing it out and to the community, deleting it, the photo wall. */
@RunWith(RobolectricTestRunner.class)
public class LogListTest extends AppTest {

    /** Leaves no picked photos behind, as the closed writing screen would. */
    @After
    public void noPickedPhotos() {
        // Bimp's fields are static and outlive any activity, so without this reset a photo added
        // here would still be selected when the next test writes a log.
        com.valbenex.superbaby.mobile.Photo.Bimp.tempSelectBitmap.clear();
        com.valbenex.superbaby.mobile.Photo.Bimp.max = 0;
    }

    @Test
    public void browseShareDeleteAndPhotoWall() throws Exception {
        Host.signIn("13980000008", "loglist08");
        // a log with one photo, posted as the write screen posts it
        WriteLogActivity write = Robolectric.buildActivity(WriteLogActivity.class).setup().get();
        ImageItem photo = new ImageItem();
        // GrowRecordTest.photo writes a real magenta JPEG, so the posted image path points at a
        // file that exists.
        photo.setImagePath(GrowRecordTest.photo(new File(FileUtils.SDPATH, "log1.JPEG"), Color.MAGENTA).getPath());
        Bimp.tempSelectBitmap.add(photo);
        // The time is formatted to the minute, as the list and detail screens show it. Its first
        // ten characters, the date, are what the photo wall check below looks for.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        // The nine values are positional: time, category name, an empty string, place, family,
        // text, the member's token, then two more values. The order is what the method reads, so
        // swapping entries would post a different log.
        write.setPhotoSevaLog(new ArrayList<String>(Arrays.asList(now, "辅食", "", "外婆家", "外婆 ", "吃了米糊",
                MemberInfo.getSharedInstance().getMember().token, "040102", "0")));
        // Posting is asynchronous; the write screen finishing is the sign that the server accepted
        // the log.
        Host.waitFor(write::isFinishing);

        PhotoWallActivity wall = Robolectric.buildActivity(PhotoWallActivity.class).setup().get();
        Host.waitFor(() -> Host.screenText(wall).contains(now.substring(0, 10)));
        ListView walls = ((PullToRefreshListView) wall.findViewById(R.id.ptr_listview)).getRefreshableView();
        // The row at adapter position 1 is built directly, without laying out the list, and its
        // first photo is clicked. The url extra of the activity it starts is kept, so the detail
        // screen's zoom can later be checked against the same image.
        walls.getAdapter().getView(1, null, walls).findViewById(R.id.iv_photo_one).performClick();
        String url = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("url");
        assertTrue(url, url.contains("/view/up"));

        LogListActivity logs = Robolectric.buildActivity(LogListActivity.class).setup().get();
        Host.waitFor(() -> Host.screenText(logs).contains("辅食"));
        // an empty month shows "暂无数据" alone; back on the month with rows, the words go with the empty state
        logs.findViewById(R.id.ll_prvmonthly).performClick();
        Host.waitFor(() -> logs.findViewById(R.id.tv_network_title).isShown() && !Host.screenText(logs).contains("辅食"));
        assertEquals("暂无数据", ((TextView) logs.findViewById(R.id.tv_network_title)).getText().toString());
        // Moving forward again returns to the current month. The test then asserts that the
        // empty-state title is hidden once rows are back.
        logs.findViewById(R.id.ll_nextmonthly).performClick();
        Host.waitFor(() -> Host.screenText(logs).contains("辅食"));
        assertFalse(logs.findViewById(R.id.tv_network_title).isShown());
        ExpandableListView list = (ExpandableListView) logs.findViewById(R.id.expand_list);
        // onChildClick is called directly for group 0, child 0, with a null view, so no layout of
        // the expandable list is needed.
        logs.onChildClick(list, null, 0, 0, 0);
        // peekNextStartedActivity leaves the intent queued for Host.startNext to launch. The same
        // intent is kept for its id extra and for reopening the detail later.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Activity detail = Host.startNext();
        Host.waitFor(() -> Host.screenText(detail).contains("外婆家"));
        String shown = Host.screenText(detail);
        assertTrue(shown, shown.contains("外婆") && shown.contains("吃了米糊") && shown.contains(now));

        GridView grid = (GridView) detail.findViewById(R.id.grid_loglist);
        grid.performItemClick(null, 0, 0);
        Intent zoom = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Activity_ZoomPicture.class.getName(), zoom.getComponent().getClassName());
        // The zoom screen must get the same url the photo wall used, which shows that both screens
        // point at the one uploaded image.
        assertEquals(url, zoom.getStringExtra("url"));
        Robolectric.buildActivity(Activity_ZoomPicture.class, zoom).setup();

        // share out: the share panel's first platform gets the log's link
        detail.findViewById(R.id.rl_share).performClick();
        // Item 0 is the share panel's first platform. Host.run(200) lets the share run before the
        // newest ShareSDK log line is checked for the link carrying the log's id.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Host.run(200);
        assertTrue(ShadowLog.getLogsForTag("ShareSDK").get(ShadowLog.getLogsForTag("ShareSDK").size() - 1).msg
                .contains("#/logDetail/" + open.getStringExtra("id")));

        // share to the community, after confirming
        detail.findViewById(R.id.bt_show_wx_qq).performClick();
        // The community share only happens after the confirm dialog's OK; success is seen as the
        // detail screen finishing.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        Host.waitFor(detail::isFinishing);

        // delete, after confirming: the month's list empties
        Activity again = Robolectric.buildActivity(Activity_LogList_Detail.class, open).setup().get();
        Host.waitFor(() -> Host.screenText(again).contains("外婆家"));
        again.findViewById(R.id.delete_log_details).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        Host.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // The earlier month list is still alive and must refresh on its own to the empty state
        // after the delete.
        Host.waitFor(() -> Host.screenText(logs).contains("暂无数据"));
    }
}
