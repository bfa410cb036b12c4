/*
 * Robolectric tests for the activity screens. Each test builds a screen, polls with Host.waitFor
 * until the list's asynchronous load has filled it, then taps rows and checks the Intent the app
 * queued to start. The list, count, row, text and page helpers come from CartAndOrdersTest and
 * read rows straight from the list's adapter. The booked-activity test first posts with page()
 * what the mall's web page would post. It then moves the booking's state on the server through
 * Host.server() and expects the list to follow.
 */
package com.valbenex.superbaby.mobile.personalcenter;

import static com.valbenex.superbaby.mobile.personalcenter.CartAndOrdersTest.count;
import static com.valbenex.superbaby.mobile.personalcenter.CartAndOrdersTest.list;
import static com.valbenex.superbaby.mobile.personalcenter.CartAndOrdersTest.page;
import static com.valbenex.superbaby.mobile.personalcenter.CartAndOrdersTest.row;
import static com.valbenex.superbaby.mobile.personalcenter.CartAndOrdersTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alritro.mmhelper.AppTest;
import com.alritro.mmhelper.Host;
import com.valbenex.superbaby.mobile.Photo.AlbumActivity;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.homepage.AreaActivities;
import com.valbenex.superbaby.mobile.homepage.HotActivities;
import com.valbenex.superbaby.mobile.webview.ActivityWebview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** Nearby and hot activities, my booked activities and rating one. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest extends AppTest {

    @Test
    public void nearbyHotAndMissedActivitiesOfTheLocatedDistrictOpenTheirPage() {
        // One signed-in session serves all three screens below: nearby, hot and missed.
        Host.signIn("13960000301", "act02");
        AreaActivities nearby = Robolectric.buildActivity(AreaActivities.class).setup().get();
        ListView rows = list(nearby.getWindow().getDecorView());
        // count leaves out header and footer rows, so 2 means exactly two activity rows have
        // arrived.
        Host.waitFor(() -> count(rows) == 2);
        assertEquals("宝宝爬行比赛", text(row(rows, 0), R.id.tv_area_name));
        assertEquals("周六 10:00-12:00", text(row(rows, 1), R.id.tv_activity_times));

        // Positions passed to performItemClick include header rows, so the header count is added
        // to reach the first activity row.
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        // The launch can come after the click returns, so the test polls with peek, which leaves
        // the Intent queued for getNextStartedActivity on the next line to take.
        Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityWebview.class.getName(), web.getComponent().getClassName());
        // The first nearby row opens the page for id a2 on the loopback server; the port and the
        // ak value differ between runs, hence the regex.
        assertTrue(web.getStringExtra("url").matches("http://127\\.0\\.0\\.1:\\d+/activity/a2\\?ak=\\w+"));
        assertEquals("areaActivity", web.getStringExtra("type"));

        // The ActivityType extra picks which list HotActivities loads: "hoting" here and "missing"
        // further down, in the same activity class.
        Activity hot = Robolectric.buildActivity(HotActivities.class, new Intent().putExtra("ActivityType", "hoting")).setup().get();
        ListView hotRows = list(hot.getWindow().getDecorView());
        Host.waitFor(() -> count(hotRows) == 1);
        assertEquals("活动", ((TextView) hot.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("亲子烘焙课", text(row(hotRows, 0), R.id.tv_area_name));
        hotRows.performItemClick(null, hotRows.getHeaderViewsCount(), 0);
        Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityWebview.class.getName(), web.getComponent().getClassName());
        // Unlike a nearby row, a hot row opens the shop page of s1 with a route to good a1 after
        // the '#'.
        assertTrue(web.getStringExtra("url").matches("http://127\\.0\\.0\\.1:\\d+/shop/s1\\?ak=\\w+#/virtual-good-detail/a1"));

        Activity missed = Robolectric.buildActivity(HotActivities.class, new Intent().putExtra("ActivityType", "missing")).setup().get();
        ListView missedRows = list(missed.getWindow().getDecorView());
        Host.waitFor(() -> count(missedRows) == 1);
        // The missed list holds the same crawling contest that the nearby list showed first.
        assertEquals("宝宝爬行比赛", text(row(missedRows, 0), R.id.tv_area_name));
    }

    /** Signed out, a tapped hot activity asks to sign in; once signed in, the same tap opens its page. */
    @Test
    public void hotActivityTappedBeforeAndAfterSigningIn() {
        // No Host.signIn in this test, so the screen is built while signed out.
        Activity hot = Robolectric.buildActivity(HotActivities.class, new Intent().putExtra("ActivityType", "hoting")).setup().get();
        ListView hotRows = list(hot.getWindow().getDecorView());
        Host.waitFor(() -> count(hotRows) == 1);
        hotRows.performItemClick(null, hotRows.getHeaderViewsCount(), 0);
        // There is no wait here: the login screen is expected to be queued as soon as the tap
        // returns.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.alritro.mmhelper.common.activity.LoginActivity.class.getName(), login.getComponent().getClassName());

        Host.signIn("13960000303", "act02");
        // The same list, not rebuilt, is tapped again; being signed in now lets the tap through to
        // the web page.
        hotRows.performItemClick(null, hotRows.getHeaderViewsCount(), 0);
        Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityWebview.class.getName(), web.getComponent().getClassName());
    }

    @Test
    public void bookedActivityIsRatedWithAPhotoAndShownAttended() throws Exception {
        String token = Host.signIn("13960000302", "act18").token;
        // Joining activity a1 the way the web page would creates the booking that the service list
        // then shows.
        page("shopActivityProd.joinActProd", token, "actid", "a1");

        ActivityController<MyServiceActivity> service = Robolectric.buildActivity(MyServiceActivity.class).setup();
        ViewPager pager = (ViewPager) service.get().findViewById(R.id.vPager);
        // Page 1 of the pager holds MyActivityFragment; Host.run(300) lets the pager settle and
        // the fragment start its load before it is read.
        pager.setCurrentItem(1);
        Host.run(300);
        MyActivityFragment mine = (MyActivityFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(1);
        ListView rows = list(mine.getView());
        Host.waitFor(() -> count(rows) == 1);
        assertEquals("已预订", text(row(rows, 0), R.id.tv_state_desc));

        // The server marks this member's booking attended; the row changes to "去评价" only after the
        // pull-down reloads the list.
        Host.server().orders().attended(bookingId(token));
        CartAndOrdersTest.pullDown(mine.getView());
        Host.waitFor(() -> "去评价".equals(text(row(rows, 0), R.id.tv_state_desc)));
        row(rows, 0).findViewById(R.id.rl_comment).performClick();
        // The Intent that the rl_comment tap queued is used to build ActivitiesComment, so the
        // rating screen gets the same extras the app passed.
        ActivityController<ActivitiesComment> controller = Robolectric.buildActivity(ActivitiesComment.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        ActivitiesComment rating = controller.get();
        assertEquals("服务项目:亲子烘焙课", ((TextView) rating.findViewById(R.id.tv_act_name)).getText().toString());

        // a picture on the phone
        ContentValues picture = new ContentValues();
        picture.put(MediaStore.Images.Media.DISPLAY_NAME, "baking.png");
        picture.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        ContentResolver phone = RuntimeEnvironment.getApplication().getContentResolver();
        // Inserting into MediaStore gives the picture a row; its DATA column holds the file path,
        // and the file is then written there so the album can find an image.
        Uri uri = phone.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture);
        String path;
        try (Cursor row = phone.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
            row.moveToFirst();
            path = row.getString(0);
        }
        // The parent folders are created first because FileOutputStream does not create them.
        new File(path).getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(java.util.Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR42mP4z8AAAAMBAQAY3Y2wAAAAAElFTkSuQmCC"));
        }
        GridView photos = (GridView) rating.findViewById(R.id.btn_add_findsecond_topic);
        // Tapping cell 0 opens the chooser popup; its tv_show_dialog_picture entry leads to the
        // album.
        photos.performItemClick(null, 0, 0);
        PopupWindow choose = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        choose.getContentView().findViewById(R.id.tv_show_dialog_picture).performClick();
        // The rating screen is paused and stopped as it would be behind the album, then restarted
        // and resumed once the album is done, so it picks up the chosen photo on return.
        controller.pause().stop();
        AlbumActivity album = (AlbumActivity) Host.startNext();
        // The album's grid is reached by its position in the layout: the second child of the
        // content view's first child.
        AdapterView<?> grid = (AdapterView<?>) ((android.view.ViewGroup) ((android.view.ViewGroup) album.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        grid.performItemClick(null, 0, 0);
        // The done button is the third child of the album's top bar; "完成(1/5)" counts the one
        // photo picked.
        TextView done = (TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) ((android.view.ViewGroup) album.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getChildAt(2);
        assertEquals("完成(1/5)", done.getText().toString());
        done.performClick();
        controller.restart().resume();
        // After the return, the grid has two cells with the one picked photo in it.
        assertEquals(2, photos.getAdapter().getCount());

        rating.findViewById(R.id.tv_commit_comment).performClick();
        // A commit with no text is refused with a toast and the screen stays open; a rating of 4
        // and a text are then filled in.
        assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
        ((RatingBar) rating.findViewById(R.id.rtb_comment)).setRating(4);
        ((EditText) rating.findViewById(R.id.et_comment_content)).setText("老师很耐心，孩子很喜欢");
        rating.findViewById(R.id.tv_commit_comment).performClick();
        Host.waitFor(rating::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // No pull-down here: the attended row is expected to show "已参加" once the rating is posted
        // and the rating screen finishes.
        Host.waitFor(() -> "已参加".equals(text(row(rows, 0), R.id.tv_state_desc)));
    }

    /**
     * Asks the server for the member's booked activities and returns the id of the first one; this
     * relies on the booking made earlier in the same test.
     */
    private static String bookingId(String token) {
        return page("shopActivityProd.qryMyActProdUser", token).optJSONObject("data").optJSONArray("datas").optJSONObject(0).optString("id");
    }
}
