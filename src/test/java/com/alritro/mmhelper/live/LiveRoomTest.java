/*
 * Drives the audience watch screen under Robolectric to check chat, danmaku, likes and gifts
 * against the points the server charges. Every test signs a viewer in and calls watch, which puts
 * the anchor on air and opens its cell from the Hot tab. It then presses the screen's buttons and
 * waits on the message list, a toast or the point balance on MemberInfo's member. The anchor field
 * is written by watch and read by endTheLive, which runs after each test to close the watch
 * screens and end that live.
 */
package com.alritro.mmhelper.live;

import static com.alritro.mmhelper.live.LiveTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alritro.mmhelper.AppTest;
import com.alritro.mmhelper.Host;
import com.alritro.mmhelper.R;
import com.alritro.mmhelper.common.model.Member;
import com.alritro.mmhelper.common.model.MemberInfo;
import com.alritro.mmhelper.live.util.GiftUtil;
import com.alritro.mmhelper.live.widget.AudienceOperationView;
import com.alritro.mmhelper.user.MyAccountActivity;
import com.netease.nimlib.sdk.StandInPeer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/** Room chat, danmaku and likes; gifts; the points each of them needs. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest extends AppTest {
    /**
     * Member card of the anchor that watch put on air; null until watch runs.
     */
    private String anchor;

    /**
     * Destroys the watch screens this test opened before sending request 302 with the anchor's
     * card, the same request WatchLiveTest sends to end a live, so no live from this test stays on
     * air for the next one.
     */
    @After
    public void endTheLive() {
        LiveTestSupport.closeWatching();
        LiveTestSupport.request(302, "passId", anchor);
    }

    /**
     * viewer is not used; the caller must already have signed it in. The cell is found by the
     * shown name 小雨妈妈 on Hot page 1, so the anchor01 live must appear under that name there.
     */
    private Activity watch(Member viewer) {
        anchor = LiveTestSupport.cardOf(LiveTestSupport.ANCHOR, "anchor01");
        LiveTestSupport.goLive(LiveTestSupport.ANCHOR, "anchor01", "辅食课堂");
        // The second page of the Hot tab: every live, most viewers first.
        return LiveTestSupport.openLive(1, "小雨妈妈");
    }

    /**
     * Goes through the screen's own send button, so blank-text handling and the danmaku checkbox
     * both take part.
     */
    private static void say(Activity watch, String text) {
        ((EditText) watch.findViewById(R.id.et_message)).setText(text);
        watch.findViewById(R.id.btn_send).performClick();
    }

    @Test
    public void chatIsShownMaskedAndHeardDanmakuCostsPointsLikesAreThrottled() {
        Member me = LiveTestSupport.signInExisting(LiveTestSupport.RICH_VIEWER, "viewer03");
        Activity watch = watch(me);
        // The assertion message is the id's entry name, so a failure names the control that is off
        // screen.
        for (int id : new int[] {R.id.btn_send, R.id.checkbox_danmaku, R.id.btn_heart, R.id.heart_view}) {
            assertTrue(watch.getResources().getResourceEntryName(id), Host.onScreen(watch.findViewById(id)));
        }
        ListView messages = (ListView) watch.findViewById(R.id.listview_message);
        // The room may already hold rows such as notices, so every count below is relative to
        // shown.
        int shown = messages.getAdapter().getCount();

        say(watch, "宝宝几个月了");
        Host.waitFor(() -> messages.getAdapter().getCount() == shown + 1);
        assertEquals(me.getNickname() + ": 宝宝几个月了", row(messages, shown));
        // This row comes back with the text's last two characters replaced by asterisks, which
        // shows masking happens before the row is added.
        say(watch, "不要赌博");
        Host.waitFor(() -> messages.getAdapter().getCount() == shown + 2);
        assertEquals(me.getNickname() + ": 不要**", row(messages, shown + 1));
        // Whitespace-only text adds no row: after 300 ms the count is still shown + 2.
        say(watch, "   ");
        Host.run(300);
        assertEquals(shown + 2, messages.getAdapter().getCount());

        // Another member's message reaches the room through the IM stand-in.
        Map<String, Object> sender = new HashMap<String, Object>();
        // The ext map has the shape of a type "1" room message whose data.member carries nickname
        // and memCard; the row shows that nickname.
        sender.put("nickname", "乐乐妈");
        sender.put("memCard", "20001");
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("member", sender);
        Map<String, Object> ext = new HashMap<String, Object>();
        ext.put("type", "1");
        ext.put("data", data);
        // The room id is read from the live's chartRoomId as the server lists it for this viewer.
        String room = LiveTestSupport.liveOf(anchor, me.memCard).optString("chartRoomId");
        StandInPeer.receiveInRoom(room, "20001", "八个月啦", ext);
        Host.waitFor(() -> messages.getAdapter().getCount() == shown + 3);
        assertEquals("乐乐妈: 八个月啦", row(messages, shown + 2));

        // A danmaku costs 20 points at the server and is no chat row.
        int points = Integer.parseInt(me.getPoint());
        ((CheckBox) watch.findViewById(R.id.checkbox_danmaku)).setChecked(true);
        // The expected balance comes from me's point at sign-in, but the check reads MemberInfo's
        // member, so the app must update that copy. With 3000 points the wait is for "2980".
        say(watch, "加油");
        Host.waitFor(() -> String.valueOf(points - 20).equals(MemberInfo.getSharedInstance().getMember().getPoint()));
        assertEquals(shown + 3, messages.getAdapter().getCount());

        // A like is told to the room once within two minutes.
        watch.findViewById(R.id.btn_heart).performClick();
        // The second like comes within two minutes, so only one row appears, and 300 ms later
        // there is still no second one.
        watch.findViewById(R.id.btn_heart).performClick();
        Host.waitFor(() -> messages.getAdapter().getCount() == shown + 4);
        Host.run(300);
        assertEquals(shown + 4, messages.getAdapter().getCount());
    }

    @Test
    public void aComboAndTheGiftRightAfterItArePaidEachWithItsCount() throws InterruptedException {
        Member me = LiveTestSupport.signInExisting(LiveTestSupport.RICH_VIEWER, "viewer03");
        Activity watch = watch(me);
        int points = Integer.parseInt(me.getPoint());
        GridView gifts = openGifts(watch);
        // A null convertView builds a fresh cell; clicking its ll child sends the gift in that
        // cell.
        View rose = gifts.getAdapter().getView(0, null, gifts).findViewById(R.id.ll);
        rose.performClick();
        rose.performClick();
        // A bear (100) within the roses' combo window: two roses (40) and the bear are paid, 140.
        Thread.sleep(500);
        // Cell 3 is clicked during the rose combo, and the wait is for both sends together.
        // Example: 3000 points become "2860".
        gifts.getAdapter().getView(3, null, gifts).findViewById(R.id.ll).performClick();
        Host.waitFor(() -> String.valueOf(points - 140).equals(MemberInfo.getSharedInstance().getMember().getPoint()));
        // The gift animation layout hides once the gifts have played.
        Host.waitFor(() -> watch.findViewById(R.id.anim_layout).getVisibility() == View.GONE);
        // The server tells the room: the anchor's scholarship and the gift row.
        TextView scholarship = (TextView) watch.findViewById(R.id.tv_scholar_ship);
        // The live's current scholarship as the server lists it; the label must come to show the
        // same text.
        String now = LiveTestSupport.liveOf(anchor, me.memCard).optString("scholarShip");
        Host.waitFor(() -> now.equals(scholarship.getText().toString()));
        ListView messages = (ListView) watch.findViewById(R.id.listview_message);
        // i takes only 0 and 3. The rose row reads "2" and the bear row "1", each followed by the
        // gift's unit and its name in brackets, after the nickname, a space and live_says. rows
        // joins all rows, so the two gift rows may come in any order.
        for (int i = 0; i < 4; i += 3) {
            String gift = (i == 0 ? "2" : "1") + GiftUtil.getGiftList().get(i).getGiftUnit() + "[" + GiftUtil.getGiftList().get(i).getGiftName() + "]";
            Host.waitFor(() -> LiveTestSupport.rows(messages).contains(me.getNickname() + " " + watch.getString(R.string.live_says) + gift));
        }
    }

    @Test
    public void withTooFewPointsNoGiftOrDanmakuIsSentAndRechargeIsOffered() {
        Member me = Host.signIn("13910000002", "live02");
        // Host.signIn does not set up sounds the way signInExisting does, and the watch screen
        // plays them.
        LiveTestSupport.soundsPlay();
        Activity watch = watch(me);
        ListView messages = (ListView) watch.findViewById(R.id.listview_message);
        int shown = messages.getAdapter().getCount();

        ((CheckBox) watch.findViewById(R.id.checkbox_danmaku)).setChecked(true);
        say(watch, "加油");
        // The toast is read with no waiting, so the point check happens on the screen before any
        // request is made.
        assertEquals(watch.getString(R.string.live_danmu_suanyusufuzu), ShadowToast.getTextOfLatestToast());

        GridView gifts = openGifts(watch);
        gifts.getAdapter().getView(0, null, gifts).findViewById(R.id.ll).performClick();
        assertEquals(watch.getString(R.string.dialog_chat_gift_costgold), ShadowToast.getTextOfLatestToast());
        // After 1500 ms there is still no new row and the balance is still "0", so nothing was
        // sent or charged.
        Host.run(1500);
        assertEquals(shown, messages.getAdapter().getCount());
        assertEquals("0", MemberInfo.getSharedInstance().getMember().getPoint());

        PopupWindow popup = giftPopup(watch);
        popup.getContentView().findViewById(R.id.btn_charge).performClick();
        Intent charge = LiveTestSupport.next();
        assertEquals(MyAccountActivity.class.getName(), charge.getComponent().getClassName());
        // The charge button starts exactly one activity.
        assertNull(LiveTestSupport.next());
    }

    /** The gift panel opened from the room's gift button; its first page. */
    private static GridView openGifts(Activity watch) {
        // The popup must be showing right after the click. The 100 ms of running lets the pager
        // build its first page before the grid is looked up inside viewpager_gift.
        watch.findViewById(R.id.btn_gift).performClick();
        PopupWindow popup = giftPopup(watch);
        assertTrue(popup.isShowing());
        Host.run(100);
        return (GridView) popup.getContentView().findViewById(R.id.viewpager_gift).findViewById(R.id.grid_view);
    }

    private static PopupWindow giftPopup(Activity watch) {
        AudienceOperationView operation = (AudienceOperationView) watch.findViewById(R.id.audience_operation);
        // The popup is held in AudienceOperationView's private giftPopup field, read here by
        // reflection; renaming the field breaks this helper.
        return ReflectionHelpers.getField(operation, "giftPopup");
    }
}
