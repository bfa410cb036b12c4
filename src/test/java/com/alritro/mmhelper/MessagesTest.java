/*
 * Exercises the messages tab with two members. The setup signs in a peer member, drops its shared
 * session, and then signs in a second member who opens MainActivity on the msg tab. Tests receive
 * messages through StandInPeer and follow them through the recent conversation list, the chat
 * screen, the network tip and the notice list. The static helpers shown, find and button read and
 * search view trees, and OtherMembersTest reuses shown.
 */
package com.alritro.mmhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alritro.mmhelper.chat.ChatActivity;
import com.alritro.mmhelper.chat.NoticeListActivity;
import com.alritro.mmhelper.common.model.Member;
import com.alritro.mmhelper.common.model.MemberInfo;
import com.alritro.mmhelper.main.activity.MainActivity;
import com.netease.nimlib.sdk.StandInPeer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Recent conversations and private chat, system notices: the messages tab. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends AppTest {
    /**
     * The format pads the counter to four digits. The first setup takes 13930000001 and
     * 13930000002, the next takes 0003 and 0004, and the last test takes one more for its third
     * member.
     */
    private static int nextPhone = 1;
    private Member other;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private ListView recents;

    @Before
    public void twoMembersAndTheMessagesTab() {
        other = Host.signIn(String.format("1393000%04d", nextPhone++), "talk23");
        // Clears the first member's shared session, so the next sign-in becomes the member that
        // MemberInfo reports and the screens act for. other is kept only as the sender.
        MemberInfo.destroySharedInstance();
        Host.signIn(String.format("1393000%04d", nextPhone++), "talk23");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // The msg tab is opened first because the tests read the recent list and the badge as that
        // tab shows them.
        main.findViewById(R.id.main_bottom_view_msg).performClick();
        recents = (ListView) main.findViewById(R.id.consersationListLst);
    }

    @Test
    public void aReceivedMessageListsItsSenderAndAChatSendsTextButNotEmptyText() {
        StandInPeer.receive(other.memCard, "你好，在吗？");
        TextView badge = (TextView) main.findViewById(R.id.notifyText);
        // The badge and the list row may update at different moments, so both are awaited in one
        // condition.
        Host.waitFor(() -> "1".equals(badge.getText().toString()) && shown(recents).contains(other.nickname));
        assertTrue(shown(recents).contains("你好，在吗？"));

        Activity chat = open(0);
        assertTrue(chat instanceof ChatActivity);
        String screen = Host.screenText(chat);
        // The nickname followed by a newline means it fills a whole text view, such as the chat
        // title, not just part of one.
        assertTrue(screen, screen.contains(other.nickname + "\n") && screen.contains("你好，在吗？"));

        EditText input = find(chat.getWindow().getDecorView(), EditText.class);
        Button send = button(chat.getWindow().getDecorView(), "发送");
        // A whitespace-only input is sent first. The count of 2 below, the received message plus
        // the real reply, shows that it added no row.
        input.setText("   ");
        send.performClick();
        input.setText("在的，宝宝刚睡");
        send.performClick();
        Activity talking = chat;
        Host.waitFor(() -> Host.screenText(talking).contains("在的，宝宝刚睡"));
        assertEquals(2, find(chat.getWindow().getDecorView(), ListView.class).getCount());

        chat.findViewById(R.id.back_button).performClick();
        assertTrue(chat.isFinishing());
        // open paused the main screen, so resume brings it back. The list must then show the
        // reply, and the badge must be gone because the chat read the message.
        controller.resume();
        Host.waitFor(() -> shown(recents).contains("在的，宝宝刚睡"));
        assertEquals(View.GONE, badge.getVisibility());

        chat = open(0);
        chat.findViewById(R.id.more_button).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The more button asks for confirmation. Pressing the button labelled with the delete
        // string closes the chat, and the conversation must then leave the recent list.
        button(confirm.getWindow().getDecorView(), main.getString(R.string.delete)).performClick();
        Host.waitFor(chat::isFinishing);
        controller.resume();
        Host.waitFor(() -> recents.getCount() == 0);
    }

    @Test
    public void theListTellsWhenTheNetworkIsDown() {
        View tip = main.findViewById(R.id.net_status_layout);
        assertEquals(View.GONE, tip.getVisibility());
        StandInPeer.setOnlineStatus(StatusCode.NET_BROKEN);
        Host.waitFor(() -> tip.getVisibility() == View.VISIBLE);
        assertTrue(Host.screenText(main).contains(main.getString(R.string.check_network)));
        StandInPeer.setOnlineStatus(StatusCode.LOGINED);
        Host.waitFor(() -> tip.getVisibility() == View.GONE);
    }

    @Test
    public void noticesAreListedReadAndReloaded() {
        Map<String, Object> user = new HashMap<String, Object>();
        user.put("nickname", "小助手");
        user.put("avatarPath", "");
        Map<String, Object> extension = new HashMap<String, Object>();
        extension.put("type", "1");
        extension.put("data", Collections.singletonMap("user", user));
        // A message from the fbm_msg account, with an extension of type 1 holding a user map, is
        // listed under the public notice row rather than under a sender of its own.
        StandInPeer.receive("fbm_msg", "您的主播申请已通过", extension);
        Host.waitFor(() -> shown(recents).contains(main.getString(R.string.public_notice)));

        Activity notices = open(0);
        assertTrue(notices instanceof NoticeListActivity);
        ListView list = (ListView) notices.findViewById(R.id.listView);
        Host.waitFor(() -> list.getCount() == 1);
        String screen = Host.screenText(notices);
        // The notice row shows the nickname from the extension's user map and then the text, each
        // in its own text view.
        assertTrue(screen, screen.contains("小助手\n您的主播申请已通过\n"));
        controller.resume();
        // Opening the notice list clears the unread count on the main screen.
        assertEquals(View.GONE, main.findViewById(R.id.notifyText).getVisibility());

        StandInPeer.receive("fbm_msg", "明晚八点有育儿直播", extension);
        // A notice arriving while the list is open is added to it without reopening the list.
        Host.waitFor(() -> list.getCount() == 2);
        assertTrue(Host.screenText(notices).contains("明晚八点有育儿直播"));

        // A long click on the notice row opens a menu dialog, and its first text view is clicked.
        // The row must go at once and stay gone after the tab reloads.
        recents.getOnItemLongClickListener().onItemLongClick(recents, null, 0, 0);
        Dialog menu = ShadowDialog.getLatestDialog();
        find(menu.getWindow().getDecorView(), TextView.class).performClick();
        assertEquals(0, recents.getCount());
        main.findViewById(R.id.main_bottom_view_msg).performClick();
        Host.run(200);
        assertEquals(0, recents.getCount());
    }

    @Test
    public void aChatOpenedOverAnotherStaysTheChatWhenTheOtherStops() {
        // Keeps the current member's phone number so the test can sign back in after the third
        // member's sign-in replaces the session.
        String me = MemberInfo.getSharedInstance().getMember().mobileno;
        Member third = Host.signIn(String.format("1393000%04d", nextPhone++), "talk23");
        Host.signInExisting(me, "talk23");
        ActivityController<ChatActivity> first = Robolectric.buildActivity(ChatActivity.class,
                new Intent(main, ChatActivity.class).putExtra(ChatActivity.EXTRA_KEY_USER_ID, third.memCard)).setup();
        // The first chat is paused before the second opens and stopped after it, as when one
        // screen covers another. Stopping the covered chat must not end the read state of the chat
        // on top, so a new message from other comes back marked read.
        first.pause();
        Robolectric.buildActivity(ChatActivity.class,
                new Intent(main, ChatActivity.class).putExtra(ChatActivity.EXTRA_KEY_USER_ID, other.memCard)).setup();
        first.stop();
        assertEquals(MsgStatusEnum.read, StandInPeer.receive(other.memCard, "还在吗？").getStatus());
    }

    /** Taps the row of the recent list: the main screen pauses under the screen it opens. */
    private Activity open(int row) {
        // The main screen is paused by hand, as Android would do when the opened screen covers it.
        // The tests resume it later through the controller.
        recents.performItemClick(recents.getChildAt(row), row, 0);
        controller.pause();
        Activity next = Host.startNext();
        Host.run(200);
        return next;
    }

    /** The texts of the list's rows. */
    static String shown(ListView list) {
        // Measuring and laying the list out at 1080 by 1920 gives it a size before its rows are
        // read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is built fresh from the adapter with no recycled view, so rows that are off
            // screen are read as well.
            collect(list.getAdapter().getView(i, null, list), text);
        }
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // Only the text view's own visibility is checked. Each visible text adds its text and a
        // newline, which is why callers search for a nickname followed by a newline.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            text.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    static <T extends View> T find(View view, Class<T> type) {
        // Searches depth-first, checking the root first, and returns the first view of the type in
        // tree order. Returns null when nothing matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static Button button(View view, String text) {
        // Compares the button's full label with contentEquals, so a button whose label only
        // contains the text does not match. Returns null when no button matches.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
