/*
 * Checks the message centre and the reminder screens against the test server. One test opens a
 * shop message, which starts the post screen for post id 1, then switches to notices and opens the
 * first one; once it closes, that row reads "已阅读" while the next still reads "未阅读". Another test
 * seeds a post and a reply through ForumTest's helpers and checks that a post opened from my
 * replies closes back to that list. The rest open a reminder and pushed content, and sign in a
 * member whose token the server rejects.
 */
package com.valbenex.superbaby.mobile.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alritro.mmhelper.AppTest;
import com.alritro.mmhelper.Host;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valbenex.superbaby.mobile.R;
import com.alritro.mmhelper.common.model.Member;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.forum.ForumGoAreaActivity;
import com.valbenex.superbaby.mobile.momalliance.ForumTest;
import com.valbenex.superbaby.mobile.momalliance.PostDetailActivity;
import com.valbenex.superbaby.mobile.personalcenter.ReplyActivity;
import com.valbenex.superbaby.mobile.webview.ActivityMSGHtml;
import com.valbenex.superbaby.mobile.webview.ActivityTextViewHtml;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The member's messages and notices with their read state, the reminders and pushed content. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends AppTest {

    /** A shop's message opened marks the message screens' read flag; the post screen would use it once. */
    @After
    public void noReadFlag() {
        // Constant is static, so without this the flag would carry into the next test run in the
        // same process.
        Constant.MSGREAD = 0;
    }

    /**
     * Shop messages first, then notices, whose read label must change once one is opened and
     * closed.
     */
    @Test
    public void messagesAndNoticesKeepTheirReadState() {
        Host.signIn("13980000003", "message03");
        // The msgType extra "forum" opens the centre on the list that holds the shop message
        // tapped below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageCentre_Activity.class).putExtra("msgType", "forum");
        ActivityController<MessageCentre_Activity> controller = Robolectric.buildActivity(MessageCentre_Activity.class, intent).setup();
        MessageCentre_Activity centre = controller.get();
        Host.waitFor(() -> Host.screenText(centre).contains("您关注的商家有新活动。"));
        ListView list = ((PullToRefreshListView) centre.findViewById(R.id.ptr_listview)).getRefreshableView();
        list.performItemClick(list.getChildAt(1), 1, 0);
        // getNextStartedActivity takes the intent off the queue, unlike peek, so later reads see
        // only newer starts.
        Intent post = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("1", post.getStringExtra("id"));

        // rb_notice_plot switches the same list view over to the notices.
        centre.findViewById(R.id.rb_notice_plot).performClick();
        Host.waitFor(() -> Host.screenText(centre).contains("新功能上线"));
        // Before it is opened, the first notice's row shows "未阅读".
        assertEquals("未阅读", ((TextView) list.getChildAt(1).findViewById(R.id.tv_message_is_read)).getText().toString());
        list.performItemClick(list.getChildAt(1), 1, 0);
        Activity detail = Host.startNext();
        String shown = Host.screenText(detail);
        assertEquals(true, shown.contains("新功能上线") && shown.contains("宝宝记支持照片墙啦。"));
        // Tapping the title bar closes the detail; the whole screen text must then begin with the
        // first notice marked "已阅读" and the second still "未阅读".
        detail.findViewById(R.id.rlTitle).performClick();
        Host.waitFor(() -> Host.screenText(centre).startsWith("新功能上线\n已阅读\n2026-12-12\n宝宝记支持照片墙啦。\n08:00:00\n系统维护公告\n未阅读\n"));
        // Runs the centre through pause, stop and destroy, after which Host.listening must report
        // that it no longer listens.
        controller.pause().stop().destroy();
        assertFalse(Host.listening(MessageCentre_Activity.class));
    }

    /** After a shop's message is opened, a post opened from my replies closes back to my replies. */
    @Test
    public void aPostFromMyRepliesClosesBackToThemAfterAShopsMessage() throws Exception {
        Member me = Host.signIn("13980000012", "message12");
        String post = ForumTest.post(me, "1", "宝宝湿疹");
        // One reply on the new post gives my replies list exactly one row.
        ForumTest.call("reply.addReply", ForumTest.as(me, "tid", post, "prid", "-1", "content", "涂保湿霜").toString());
        Intent messages = new Intent(RuntimeEnvironment.getApplication(), MessageCentre_Activity.class).putExtra("msgType", "forum");
        MessageCentre_Activity centre = Robolectric.buildActivity(MessageCentre_Activity.class, messages).setup().get();
        Host.waitFor(() -> Host.screenText(centre).contains("您关注的商家有新活动。"));
        ListView shops = ((PullToRefreshListView) centre.findViewById(R.id.ptr_listview)).getRefreshableView();
        shops.performItemClick(shops.getChildAt(1), 1, 0);
        // Takes the post screen that the shop message started off the queue, so the next start
        // comes from my replies.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        ReplyActivity replies = Robolectric.buildActivity(ReplyActivity.class).setup().get();
        ListView rows = ForumTest.rows(replies.getWindow().getDecorView());
        Host.waitFor(() -> ForumTest.count(rows) == 1);
        // With a null view, position 1 is the single row counted above, past one header view.
        rows.performItemClick(null, 1, 0);
        Activity opened = Host.startNext();
        assertEquals(PostDetailActivity.class, opened.getClass());
        // The replies received, on the community page, listen to the same close.
        ForumTest.host(new ForumGoAreaActivity()).findViewById(R.id.ll_receive_post).performClick();
        // A second host's received-replies page is open while the post closes, and the replies
        // list must still show the post afterwards.
        Host.run(300);
        opened.findViewById(R.id.rlTitle).performClick();
        Host.run(300);
        // Row 0 of my replies must still hold the post's title after the close.
        assertEquals("宝宝湿疹", ForumTest.text(rows, 0, R.id.mypost_tv_titles));
    }

    /**
     * A reminder opens its HTML in ActivityMSGHtml; pushed content given as a post id shows that
     * post.
     */
    @Test
    public void remindersAndPushedContent() {
        Host.signIn("13980000004", "message04");
        Activity_MessageRemind remind = Robolectric.buildActivity(Activity_MessageRemind.class).setup().get();
        Host.waitFor(() -> Host.screenText(remind).contains("降温提醒"));
        ListView list = ((PullToRefreshListView) remind.findViewById(R.id.ptr_listview)).getRefreshableView();
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent html = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(ActivityMSGHtml.class.getName(), html.getComponent().getClassName());
        // The reminder's HTML is passed as-is in the content extra.
        assertEquals("<p>明天降温，给宝宝加衣。</p>", html.getStringExtra("content"));
        Host.startNext();

        // Here content holds post id 301, and the screen must show that post's title and body.
        Intent byId = new Intent(RuntimeEnvironment.getApplication(), ActivityTextViewHtml.class).putExtra("content", "301");
        Activity pushed = Robolectric.buildActivity(ActivityTextViewHtml.class, byId).setup().get();
        Host.waitFor(() -> Host.screenText(pushed).contains("冬季宝宝防感冒") && Host.screenText(pushed).contains("注意保暖，勤洗手。"));
    }

    /**
     * A rejected token on the reminders screen must end in the server's message as a toast.
     */
    @Test
    public void remindersOfAMemberTheServerNoLongerKnowsShowItsMessage() {
        // signIn returns the member, whose token is replaced with "gone", a value the server does
        // not know.
        Host.signIn("13980000010", "message10").token = "gone";
        Robolectric.buildActivity(Activity_MessageRemind.class).setup();
        Host.waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
