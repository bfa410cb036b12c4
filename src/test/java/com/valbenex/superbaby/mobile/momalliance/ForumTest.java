/*
 * Drives the forum screens against the test server. Tests first seed posts, replies, joins and
 * collections over HTTP through call, post and as, then open the screens and read their lists
 * back. Helpers host a page in a bare FragmentActivity (host, screen), read data rows past header
 * and footer views (rows, count, text), find tab pages by section id or by class name (tab), and
 * answer the camera request (takePhoto); MessagesTest reuses several of them. nextPhone is static,
 * so every signIn in a run makes a new account. The static photo state in Bimp is reset after each
 * test.
 */
package com.valbenex.superbaby.mobile.momalliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alritro.mmhelper.AppTest;
import com.alritro.mmhelper.Host;
import com.alritro.mmhelper.common.model.Member;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.findsecond.ReplyTitleActivity;
import com.valbenex.superbaby.mobile.forum.ForumGoAreaActivity;
import com.valbenex.superbaby.mobile.personalcenter.CartAndOrdersTest;
import com.valbenex.superbaby.mobile.personalcenter.MyCirclesFragment;
import com.valbenex.superbaby.mobile.personalcenter.MyForumActivity;
import com.valbenex.superbaby.mobile.personalcenter.ReceivePostFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The older version's forum. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest extends AppTest {
    /**
     * Static, so it keeps counting across every test in this class within one JVM.
     */
    private static int nextPhone = 1;

    static Member signIn() {
        // %04d pads the counter to four digits: call 1 ends in 0001 and call 12 in 0012, so each
        // call signs in a different account.
        return Host.signIn(String.format("1397000%04d", nextPhone++), "forum17");
    }

    /** The picked photos, as the writing screens leave them when they close (the tests close none). */
    @After
    public void noPhotosPicked() {
        // Bimp's fields are static, so photos picked in one test would otherwise still count as
        // selected in the next.
        com.valbenex.superbaby.mobile.Photo.Bimp.tempSelectBitmap.clear();
        com.valbenex.superbaby.mobile.Photo.Bimp.max = 0;
    }

    /** An unhosted page in a bare support FragmentActivity, as its missing host would hold it. */
    public static FragmentActivity host(Fragment page) {
        // Drops the controller; use screen when a test must rebuild or destroy the host.
        return screen(page).get();
    }

    /** The page on a screen of its own, which the system may rebuild (as when the phone turns). */
    public static ActivityController<FragmentActivity> screen(Fragment page) {
        // setup takes the activity through create, start and resume before the page is added.
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow runs the transaction at once, so the page and its view exist by the time this
        // returns.
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return screen;
    }

    /** A request as the app's own loopj posts send it (form field param); returns the answer. */
    public static JSONObject call(String action, String param) throws Exception {
        // Example: action topic.addMamTopic posts to the server's base URL plus
        // api/topic.addMamTopic.action, with the JSON text as the single form field param.
        Request request = new Request.Builder().url(Host.server().baseUrl() + "api/" + action + ".action")
                .post(new FormBody.Builder().add("param", param).build()).build();
        // The call blocks until the answer arrives, and the whole body is parsed as one JSON
        // object, so an answer that is not JSON throws JSONException.
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
    }

    /**
     * Creates a post in section sid as member m and returns the post id the server gave it.
     */
    public static String post(Member m, String sid, String title) throws Exception {
        // The content is the title followed by 的内容, which aPostWithItsReplies then expects on
        // screen.
        JSONObject answer = call("topic.addMamTopic", new JSONObject().put("title", title).put("content", title + "的内容")
                .put("sid", sid).put("tokenid", m.token).toString());
        // Any code other than 200 fails the test here; on success, data holds the new post's id as
        // a string.
        assertEquals(200, answer.getInt("code"));
        return answer.getString("data");
    }

    /**
     * The pull-to-refresh wrapper with id ptr_listview holds the ListView that the rows are read
     * from.
     */
    public static ListView rows(View screen) {
        return ((PullToRefreshListView) screen.findViewById(R.id.ptr_listview)).getRefreshableView();
    }

    public static int count(ListView list) {
        // Counts data rows only. For example, an adapter reporting 12 with one header and one
        // footer gives 10, and a list with no adapter yet gives -1, which the waits treat as not
        // ready.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    public static String text(ListView list, int row, int id) {
        ListAdapter adapter = list.getAdapter();
        // row is a data index, so the header count is added first; the adapter builds a new row
        // view (null convertView) rather than the helper reading a laid-out child.
        return ((TextView) adapter.getView(row + list.getHeaderViewsCount(), null, list).findViewById(id)).getText().toString();
    }

    /**
     * Reads the text of the TextView with that id under view.
     */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The hub's groups and sections; a section opens its topics, newest first; the forum's tabs page the sections. */
    @Test
    public void sectionsAndTheirTopics() throws Exception {
        Member m = signIn();
        // Joining section 2 makes its row offer 退出, while section 1, not joined, still offers 加入.
        call("section.joinSection", new JSONObject().put("id", "2").put("tokenid", m.token).toString());
        // Eleven posts are one more than a first page of ten, so a count of 10 shows the paging
        // and 辅食帖11 on top shows newest first.
        for (int i = 1; i <= 11; i++) {
            post(m, "2", "辅食帖" + i);
        }
        post(m, "1", "护理帖");

        FragmentActivity host = host(new ForumGoAreaActivity());
        ListView groups = (ListView) host.findViewById(R.id.ls_forum);
        // The hub lists three groups once its adapter is set.
        Host.waitFor(() -> groups.getAdapter() != null && count(groups) == 3);
        // The group row is built from the adapter, and its nested section list is read from that
        // row.
        View group = groups.getAdapter().getView(0, null, groups);
        assertEquals("宝宝成长专家在线", text(group, R.id.tv_forum_type));
        ListView sections = (ListView) group.findViewById(R.id.lst_forum_title);
        assertEquals("辅食添加", text(sections, 1, R.id.tv_forum_title));
        assertEquals("退出", text(sections, 1, R.id.tv_is_exit));
        assertEquals("加入", text(sections, 0, R.id.tv_is_exit));

        // Tapping section row 1 puts that section's Fragment_MamiContent into the hub's fl_good
        // area.
        sections.performItemClick(null, 1, 0);
        Host.run(500);
        Fragment page = host.getSupportFragmentManager().findFragmentById(R.id.fl_good);
        assertTrue(page instanceof Fragment_MamiContent);
        ListView topics = rows(page.getView());
        Host.waitFor(() -> count(topics) == 10);
        assertEquals("辅食添加", text(page.getView(), R.id.tv_forum_name));
        assertEquals("辅食帖11", text(topics, 0, R.id.mypost_tv_titles));

        FragmentActivity forum = host(new Fragment_MamiForum());
        ViewPager pager = (ViewPager) forum.findViewById(R.id.vPager);
        // The forum's pager gets its adapter once the sections arrive; four sections make four
        // pages.
        Host.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        assertEquals("新生儿护理", pager.getAdapter().getPageTitle(0));
        // The first tab's page (新生儿护理, section 1), looked up each time: the pager may build it again.
        Host.waitFor(() -> {
            // get(0) is taken as the forum page itself; its child manager holds the tab pages,
            // each carrying its section id in the id argument. The search runs again on every poll
            // because the pager may rebuild a page.
            for (Fragment f : forum.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
                if (f != null && f.getView() != null && f.getArguments() != null && "1".equals(f.getArguments().getString("id"))) {
                    return count(rows(f.getView())) >= 1 && "护理帖".equals(text(rows(f.getView()), 0, R.id.mypost_tv_titles));
                }
            }
            return false;
        });
        // Each tab's header names its section and members; 发帖 writes in a joined section, asks to join the others.
        View nursing = tab(forum, "1").getView();
        assertEquals("新生儿护理", text(nursing, R.id.tv_forum_name));
        // Section 1 was never joined, so any member count passes here, zero included.
        assertTrue(text(nursing, R.id.tv_forum_hot).matches("热度:\\d+人"));
        nursing.findViewById(R.id.btn_add_topic).performClick();
        // Section 1 was never joined, so 发帖 shows a toast instead of starting the writer.
        assertEquals("请加入圈子", ShadowToast.getTextOfLatestToast());
        pager.setCurrentItem(1);
        Host.waitFor(() -> tab(forum, "2") != null && tab(forum, "2").getView() != null);
        View feeding = tab(forum, "2").getView();
        assertEquals("辅食添加", text(feeding, R.id.tv_forum_name));
        // Section 2 was joined, so its count must be at least 1, with no leading zero.
        assertTrue(text(feeding, R.id.tv_forum_hot).matches("热度:[1-9]\\d*人"));
        // Takes one pending start left by earlier steps off the queue, so the next read is the one
        // from this click.
        nextStarted();
        feeding.findViewById(R.id.btn_add_topic).performClick();
        Intent write = nextStarted();
        assertEquals(Activity_Add_Topic.class.getName(), write.getComponent().getClassName());
        // The writer gets the section id in the sid extra.
        assertEquals("2", write.getStringExtra("sid"));

        // The older forum tab (ForumFragment) asks for the sections without a member's token, and lists the first one's topics.
        FragmentActivity older = host(new com.valbenex.superbaby.mobile.forum.ForumFragment());
        // ForumFragment is read through the content frame, where host placed it.
        ListView olderTopics = rows(older.findViewById(android.R.id.content));
        Host.waitFor(() -> count(olderTopics) >= 1);
        assertEquals("妈咪联盟", text(older.findViewById(android.R.id.content), R.id.goods_tv_shopName));
        assertFalse(text(olderTopics, 0, R.id.mypost_tv_titles).isEmpty());
    }

    /** The hub's nearby posts, pulled up, add the next page. */
    @Test
    public void nearbyPostsPulledUpAddTheNextPage() throws Exception {
        Member m = signIn();
        // Eleven posts in section 3 overfill the first page of ten.
        for (int i = 1; i <= 11; i++) {
            post(m, "3", "孕期帖" + i);
        }
        View screen = host(new NearByPostFragment()).findViewById(android.R.id.content);
        ListView topics = rows(screen);
        Host.waitFor(() -> count(topics) == 10);
        // Pulling from the end asks for the next page; CartAndOrdersTest.pull performs the
        // gesture.
        CartAndOrdersTest.pull(screen, PullToRefreshBase.Mode.PULL_FROM_END);
        Host.waitFor(() -> count(topics) > 10);
        // Titles go into a set: a size equal to the row count means no post from page one appears
        // again on page two.
        Set<String> titles = new HashSet<String>();
        for (int row = 0; row < count(topics); row++) {
            titles.add(text(topics, row, R.id.mypost_tv_titles));
        }
        assertEquals(count(topics), titles.size());
    }

    /** The forum's tab page of the section id, or null while the pager has not built it. */
    static Fragment tab(FragmentActivity forum, String id) {
        // Returns the first tab page whose id argument equals id; a page the pager has not built
        // is not in the list, and then the result is null.
        for (Fragment f : forum.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (f != null && f.getArguments() != null && id.equals(f.getArguments().getString("id"))) {
                return f;
            }
        }
        return null;
    }

    /**
     * Takes the oldest pending start off Robolectric's queue and returns it.
     */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Writes a reply in the composer the screen opened. */
    static void reply(String content) {
        // The activity Host.startNext returns must be the ReplyTitleActivity composer.
        Activity composer = Host.startNext();
        assertTrue(composer instanceof ReplyTitleActivity);
        ((TextView) composer.findViewById(R.id.et_reply_content)).setText(content);
        composer.findViewById(R.id.tv_comfirm).performClick();
        // Returns only once the composer is finishing.
        Host.waitFor(composer::isFinishing);
    }

    /** A post with its replies; reply, reply to a reply, collect, share, and like in the older detail; signed out, collecting goes to sign-in. */
    @Test
    public void aPostWithItsReplies() throws Exception {
        Member m = signIn();
        call("section.joinSection", new JSONObject().put("id", "3").put("tokenid", m.token).toString());
        String id = post(m, "3", "孕期问答");
        Activity detail = Robolectric.buildActivity(PostDetailActivity.class,
                new Intent().putExtra("id", id).putExtra("postType", "1")).setup().get();
        // A postType of 1 is passed with the post id; the title view must come to read the post's
        // title.
        Host.waitFor(() -> text(detail.getWindow().getDecorView(), R.id.comments_tv_title).equals("孕期问答"));
        assertEquals("孕期问答的内容", text(detail.getWindow().getDecorView(), R.id.comments_tv_content));
        assertEquals(m.nickname, text(detail.getWindow().getDecorView(), R.id.comments_tv_nickname));
        // The reply button must lie inside the visible window, not just somewhere in the layout.
        assertTrue("回复 lies in the window", Host.onScreen(detail.findViewById(R.id.btn_reply)));

        detail.findViewById(R.id.btn_reply).performClick();
        reply("第一条回复");
        ListView replies = (ListView) detail.findViewById(R.id.lst_reply);
        // One reply gives one row, and the header's reply count then reads 1, with 1楼 as the row's
        // floor.
        Host.waitFor(() -> replies.getAdapter() != null && replies.getAdapter().getCount() == 1);
        assertEquals("1", text(detail.getWindow().getDecorView(), R.id.tv_comments_reply));
        View row = replies.getAdapter().getView(0, null, replies);
        assertEquals("第一条回复", text(row, R.id.review_tv_content));
        assertEquals("1楼", text(row, R.id.review_tv_floor));

        // tv_Toreply on that row opens the composer for a reply to that reply, which shows in the
        // row's nested lst_sub_reply.
        row.findViewById(R.id.tv_Toreply).performClick();
        reply("楼中楼");
        Host.waitFor(() -> {
            // The row is built again from the adapter on every poll, so each check reads current
            // data.
            ListView subs = (ListView) replies.getAdapter().getView(0, null, replies).findViewById(R.id.lst_sub_reply);
            return subs.getAdapter() != null && subs.getAdapter().getCount() == 1;
        });
        ListView subs = (ListView) replies.getAdapter().getView(0, null, replies).findViewById(R.id.lst_sub_reply);
        assertEquals("楼中楼", text(subs.getAdapter().getView(0, null, subs), R.id.tv_reply_content));

        detail.findViewById(R.id.tv_collects).performClick();
        Host.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

        detail.findViewById(R.id.setting_layout).performClick();
        // Item 0 of the share dialog is the target, which the ShareSDK log check below requires to
        // be WeChat.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        // The share is checked through the first ShareSDK log entry, which must name WeChat and
        // carry the post's forumDetail link and title.
        String shared = ShadowLog.getLogsForTag("ShareSDK").get(0).msg;
        assertTrue(shared, shared.startsWith("share to Wechat") && shared.contains("forumDetail/" + id) && shared.contains("孕期问答"));

        // Activity_Comments_Content lists the post itself as its first data row, so its two rows
        // are the post and the one reply.
        Activity older = Robolectric.buildActivity(Activity_Comments_Content.class, new Intent().putExtra("id", id)).setup().get();
        Host.waitFor(() -> Host.screenText(older).contains("孕期问答\n"));
        ListView olderRows = rows(older.getWindow().getDecorView());
        Host.waitFor(() -> count(olderRows) == 2);
        // Header count plus 1 is the second data row, the first reply.
        View olderReply = olderRows.getAdapter().getView(olderRows.getHeaderViewsCount() + 1, null, olderRows);
        assertEquals("第一条回复", text(olderReply, R.id.review_tv_content));
        ListView olderSubs = (ListView) olderReply.findViewById(R.id.lst_sub_reply);
        assertEquals("楼中楼", text(olderSubs.getAdapter().getView(0, null, olderSubs), R.id.tv_reply_content));
        ImageView like = (ImageView) older.findViewById(R.id.iv_collect_photo);
        like.performClick();
        // Liking swaps the image to ico_collect_down, checked by the resource id its drawable was
        // created from.
        Host.waitFor(() -> shadowOf(like.getDrawable()).getCreatedFromResId() == R.drawable.ico_collect_down);

        // Clears the shared member, so the next screen opens signed out.
        com.alritro.mmhelper.common.model.MemberInfo.destroySharedInstance();
        Activity signedOut = Robolectric.buildActivity(PostDetailActivity.class, new Intent().putExtra("id", id)).setup().get();
        Host.waitFor(() -> Host.screenText(signedOut).contains("孕期问答\n"));
        // Takes one queued start off first, so the next read is the one from the collect click.
        nextStarted();
        signedOut.findViewById(R.id.tv_collects).performClick();
        assertEquals(com.alritro.mmhelper.common.activity.LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** In the older post screen, whose first row is the post itself, the last reply can be tapped. */
    @Test
    public void olderPostTapsItsLastReply() throws Exception {
        Member m = signIn();
        String id = post(m, "3", "奶粉怎么选");
        call("reply.addReply", as(m, "tid", id, "prid", "-1", "content", "看月龄").toString());
        Activity older = Robolectric.buildActivity(Activity_Comments_Content.class, new Intent().putExtra("id", id)).setup().get();
        ListView rows = rows(older.getWindow().getDecorView());
        Host.waitFor(() -> count(rows) == 2);
        // Header count plus 1 is the second data row, the reply and so the last row; the tap must
        // complete, and the row must still read the reply.
        shadowOf(rows).performItemClick(rows.getHeaderViewsCount() + 1);
        assertEquals("看月龄", text(rows, 1, R.id.review_tv_content));
    }

    /** A post with a full page of replies (20) shows them all. */
    @Test
    public void aPostWithAFullPageOfReplies() throws Exception {
        Member m = signIn();
        String id = post(m, "3", "二十条回复");
        // Twenty replies fill exactly one page, so the last one sits at adapter position 19.
        for (int i = 1; i <= 20; i++) {
            call("reply.addReply", as(m, "tid", id, "prid", "-1", "content", "回复" + i).toString());
        }
        Activity detail = Robolectric.buildActivity(PostDetailActivity.class, new Intent().putExtra("id", id)).setup().get();
        ListView replies = (ListView) detail.findViewById(R.id.lst_reply);
        Host.waitFor(() -> replies.getAdapter() != null && replies.getAdapter().getCount() == 20);
        assertEquals("回复20", text(replies.getAdapter().getView(19, null, replies), R.id.review_tv_content));
    }

    /** A section's page as the hub pushes it (ForumAdapter's arguments), for a member who joined it. */
    static Fragment sectionPage(String id, String name) {
        Fragment page = new Fragment_MamiContent();
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putString("name", name);
        args.putString("hot", "1");
        args.putString("isJoin", "1");
        args.putString("titleStyle", "宝宝成长专家在线");
        page.setArguments(args);
        return page;
    }

    /** The system camera's answer to the screen's request: a small photo. */
    public static void takePhoto(Activity screen) {
        // Reports external storage as mounted before the camera entry is tapped.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_show_dialog_camera).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Skips earlier for-result starts until the image capture request; the queue must hold
        // one.
        while (!android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction())) {
            camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        }
        // An 8×8 bitmap filled with one colour goes back in the data extra with RESULT_OK, the
        // form in which ACTION_IMAGE_CAPTURE returns a thumbnail.
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFFE91E63);
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
    }

    /** A new post with an emoji and a photo; an empty title is refused and nothing sent; the section's list shows the post. */
    @Test
    public void newPostWithEmojiAndPhoto() throws Exception {
        Member m = signIn();
        call("section.joinSection", new JSONObject().put("id", "1").put("tokenid", m.token).toString());
        FragmentActivity host = host(sectionPage("1", "新生儿护理"));
        // The page sits in the content frame, so it is found by android.R.id.content.
        Fragment page = host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        page.getView().findViewById(R.id.btn_add_topic).performClick();
        Intent started = nextStarted();
        assertEquals("1", started.getStringExtra("sid"));
        ActivityController<Activity_Add_Topic> adding = Robolectric.buildActivity(Activity_Add_Topic.class, started).setup();
        Activity add = adding.get();

        ((TextView) add.findViewById(R.id.et_add_topic_content)).setText("宝宝睡得好");
        // Confirming with content but no title shows 帖子标题不为空.
        add.findViewById(R.id.tv_comfirm).performClick();
        assertEquals("帖子标题不为空", ShadowToast.getTextOfLatestToast());
        Host.run(500);
        // The server still lists none of this member's posts, so nothing was sent.
        assertEquals(0, call("topic.qryMyMamTopic", as(m).toString()).getJSONObject("data").getJSONArray("datas").length());

        ((TextView) add.findViewById(R.id.et_add_topic_title)).setText("夜里不哭了");
        ViewGroup faces = (ViewGroup) add.findViewById(R.id.FaceRelativeLayout);
        // Child 0 of the face layout opens the emoji grid in child 1, and item 0 of the grid
        // appends [微笑] to the content.
        faces.getChildAt(0).performClick();
        ((GridView) faces.getChildAt(1)).performItemClick(null, 0, 0);
        Host.run(200);
        assertEquals("宝宝睡得好[微笑]", ((TextView) add.findViewById(R.id.et_add_topic_content)).getText().toString());
        add.findViewById(R.id.btn_takephoto).performClick();
        takePhoto(add);
        add.findViewById(R.id.tv_comfirm).performClick();
        // The writer finishing marks the post as sent.
        Host.waitFor(add::isFinishing);

        ListView topics = rows(page.getView());
        Host.waitFor(() -> count(topics) >= 1 && "夜里不哭了".equals(text(topics, 0, R.id.mypost_tv_titles)));
        JSONObject posted = call("topic.qryMyMamTopic", as(m).toString()).getJSONObject("data").getJSONArray("datas").getJSONObject(0);
        assertEquals("宝宝睡得好[微笑]", posted.getString("content"));
        // The one photo taken is stored with the post.
        assertEquals(1, posted.getJSONArray("toppicimgs").length());
        // After the writer is destroyed, Host.listening must report that it no longer listens.
        adding.pause().stop().destroy();
        assertFalse(Host.listening(Activity_Add_Topic.class));
    }

    /** Join the hub's circle and a section, my circles and the recommended ones follow; leaving one drops it. */
    @Test
    public void joinAndLeaveCircles() throws Exception {
        Member m = signIn();
        FragmentActivity host = host(new ForumGoAreaActivity());
        ListView groups = (ListView) host.findViewById(R.id.ls_forum);
        Host.waitFor(() -> groups.getAdapter() != null && count(groups) == 3);
        // Adapter position 3, just after the three groups, is the hub's own circle row, with its
        // join label and member count.
        View foot = groups.getAdapter().getView(3, null, groups);
        Host.waitFor(() -> "加入".equals(text(foot, R.id.tv_footview_join)));
        // Before joining, the circle has 0 members; after joining it has 1, and 加入 turns into 退出.
        assertEquals("0", text(foot, R.id.tv_forum_hot));
        foot.findViewById(R.id.rl9).performClick();
        Host.waitFor(() -> "退出".equals(text(foot, R.id.tv_footview_join)));
        assertEquals("1", text(foot, R.id.tv_forum_hot));

        ListView sections = (ListView) groups.getAdapter().getView(0, null, groups).findViewById(R.id.lst_forum_title);
        View first = sections.getAdapter().getView(0, null, sections);
        // rl6 on the first section row joins section 1.
        first.findViewById(R.id.rl6).performClick();
        Host.waitFor(() -> "退出".equals(text(first, R.id.tv_is_exit)));

        host.findViewById(R.id.ll_my_circle).performClick();
        Host.run(300);
        Fragment circles = host.getSupportFragmentManager().findFragmentById(R.id.fl_good);
        assertTrue(circles instanceof MyCirclesFragment);
        ListView mine = rows(circles.getView());
        // My circles holds the two joined ones in order: section 1, then the hub's circle; 辅食添加 is
        // among the recommended.
        Host.waitFor(() -> count(mine) == 2);
        assertEquals("新生儿护理", text(mine, 0, R.id.tv_forum_title));
        assertEquals("活动精彩时", text(mine, 1, R.id.tv_forum_title));
        ListView recommended = (ListView) circles.getView().findViewById(R.id.lst_recommend_circle);
        Host.waitFor(() -> recommended.getAdapter() != null && recommended.getAdapter().getCount() == 2);
        assertEquals("辅食添加", text(recommended, 0, R.id.tv_forum_title));

        // Leaving the first circle asks for confirmation, and after OK only the hub's circle
        // remains.
        mine.getAdapter().getView(mine.getHeaderViewsCount(), null, mine).findViewById(R.id.tv_is_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        Host.waitFor(() -> count(mine) == 1);
        assertEquals("活动精彩时", text(mine, 0, R.id.tv_forum_title));
    }

    /** With no circles of one's own, my circles lists the forums; tapping a forum's row keeps the page. */
    @Test
    public void noCirclesListsTheForums() {
        signIn();
        FragmentActivity host = host(new ForumGoAreaActivity());
        host.findViewById(R.id.ll_my_circle).performClick();
        Host.run(300);
        Fragment circles = host.getSupportFragmentManager().findFragmentById(R.id.fl_good);
        ListView forums = rows(circles.getView());
        Host.waitFor(() -> count(forums) == 3);
        // Tapping the first forum row must leave the same fragment in fl_good.
        forums.performItemClick(null, forums.getHeaderViewsCount(), 0);
        Host.run(300);
        assertSame(circles, host.getSupportFragmentManager().findFragmentById(R.id.fl_good));
    }

    /**
     * Builds a request param holding the member's token plus alternating key and value strings.
     */
    public static JSONObject as(Member m, String... pairs) throws Exception {
        // Example: as(m, "bid", "7") gives {"tokenid": m.token, "bid": "7"}; an odd count of pairs
        // throws ArrayIndexOutOfBoundsException, and a repeated key keeps its last value.
        JSONObject param = new JSONObject().put("tokenid", m.token);
        for (int i = 0; i < pairs.length; i += 2) {
            param.put(pairs[i], pairs[i + 1]);
        }
        return param;
    }

    /** The page of a screen's tab (its tabs' pages are of three classes, in order). */
    static View tab(Activity screen, int tab) {
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            // tab chooses the pattern: 0 matches class names with Post, 1 with Collect, 2 with
            // Reply. The first fragment that has a view and a matching name is returned, and a tab
            // above 2 throws ArrayIndexOutOfBoundsException.
            if (f.getView() != null && f.getClass().getSimpleName().matches(new String[] { ".*Post.*", ".*Collect.*", ".*Reply.*" }[tab])) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + tab);
    }

    /** My posts, collections, replies and the replies I received, from what was done; deleting my post removes it. */
    @Test
    public void myForum() throws Exception {
        Member other = signIn();
        // Clears the shared member before the second sign-in.
        com.alritro.mmhelper.common.model.MemberInfo.destroySharedInstance();
        Member me = signIn();
        String theirs = post(other, "1", "别人的帖子");
        String mine = post(me, "1", "我的帖子");
        call("collection.collectFornum", as(me, "bid", theirs).toString());
        call("reply.addReply", as(me, "tid", theirs, "prid", "-1", "content", "我回复别人").toString());
        call("reply.addReply", as(other, "tid", mine, "prid", "-1", "content", "别人回复我").toString());

        Activity forum = Robolectric.buildActivity(MyForumActivity.class).setup().get();
        ViewPager pager = (ViewPager) forum.findViewById(R.id.vPager);
        assertEquals("我的收藏", pager.getAdapter().getPageTitle(1));
        String[] expected = { "我的帖子", "别人的帖子", "别人的帖子" };
        for (int tab = 0; tab < 3; tab++) {
            pager.setCurrentItem(tab);
            // The pager builds a page only after it is selected, so each tab is selected before
            // its list is read.
            Host.run(300);
            ListView list = rows(tab(forum, tab));
            Host.waitFor(() -> count(list) == 1);
            assertEquals(expected[tab], text(list, 0, R.id.mypost_tv_titles));
        }

        FragmentActivity host = host(new ForumGoAreaActivity());
        host.findViewById(R.id.ll_receive_post).performClick();
        Host.run(300);
        // Received replies lists my post, which the other member replied to.
        Fragment received = host.getSupportFragmentManager().findFragmentById(R.id.fl_good);
        assertTrue(received instanceof ReceivePostFragment);
        ListView receivedList = rows(received.getView());
        Host.waitFor(() -> count(receivedList) == 1);
        assertEquals("我的帖子", text(receivedList, 0, R.id.mypost_tv_titles));

        pager.setCurrentItem(0);
        Host.run(300);
        ListView posts = rows(tab(forum, 0));
        // Deleting my post asks for confirmation; after OK the tab's list must be empty, and so
        // must the server's list of my posts.
        posts.getAdapter().getView(posts.getHeaderViewsCount(), null, posts).findViewById(R.id.mypost_btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        Host.waitFor(() -> count(posts) == 0);
        assertEquals(0, call("topic.qryMyMamTopic", as(me).toString()).getJSONObject("data").getJSONArray("datas").length());
    }
}
