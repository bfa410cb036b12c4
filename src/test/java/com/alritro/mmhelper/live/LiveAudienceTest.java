/*
 * Watches a live of ANCHOR2 as a signed-in member and checks what the audience side shows. It
 * covers the anchor's card, the server's fan count and the follow that adds to it. It also covers
 * sharing, which posts a room message and a one-off point reward, and the contribution ranking
 * after two known gifts. Each test opens the live through watch, which stores the anchor's card
 * for endTheLive. Server values are read before acting, so the checks hold whatever earlier tests
 * sent.
 */
package com.alritro.mmhelper.live;

import static com.alritro.mmhelper.live.LiveTestSupport.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alritro.mmhelper.AppTest;
import com.alritro.mmhelper.Host;
import com.alritro.mmhelper.R;
import com.alritro.mmhelper.common.model.Member;
import com.alritro.mmhelper.live.activity.LiveContributionListActivity;
import com.alritro.mmhelper.live.widget.AudienceOperationView;
import com.alritro.mmhelper.main.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The anchor's card and following, sharing the live, the anchor's contribution ranking. */
@RunWith(RobolectricTestRunner.class)
public class LiveAudienceTest extends AppTest {
    /**
     * The anchor's card, set by watch and used by endTheLive and by the tests' requests.
     */
    private String anchor;

    @After
    public void endTheLive() {
        LiveTestSupport.closeWatching();
        request(302, "passId", anchor);
    }

    /**
     * Stores the anchor's card first so endTheLive can use it, starts that anchor's live with a
     * title, then opens it by the anchor's nickname.
     */
    private Activity watch() {
        anchor = LiveTestSupport.cardOf(LiveTestSupport.ANCHOR2, "anchor02");
        LiveTestSupport.goLive(LiveTestSupport.ANCHOR2, "anchor02", "周末亲子游");
        return LiveTestSupport.openLive(1, "阳光爸爸");
    }

    private static String shown(PopupWindow popup, int id) {
        return ((TextView) popup.getContentView().findViewById(id)).getText().toString();
    }

    @Test
    public void theAnchorsCardShowsTheServersMemberAndFollowingCountsAFan() {
        LiveTestSupport.soundsPlay();
        Member me = Host.signIn("13910000003", "live03");
        Activity watch = watch();
        // The fan count before the follow is the baseline: the card must show it first, and one
        // more once followed.
        int fans = LiveTestSupport.request(501, "accid", anchor, "faccid", me.memCard).optJSONObject("data").optInt("fans");
        watch.findViewById(R.id.iv_avatar1).performClick();
        AudienceOperationView operation = (AudienceOperationView) watch.findViewById(R.id.audience_operation);
        PopupWindow card = ReflectionHelpers.getField(operation, "userInfoPopup");
        assertTrue(card.isShowing());
        assertEquals("阳光爸爸", shown(card, R.id.popwindow_nickname));
        // The card's id line is the anchor's card prefixed with "ID: ".
        assertEquals("ID: " + anchor, shown(card, R.id.popwindow_memcard));
        Host.waitFor(() -> String.valueOf(fans).equals(shown(card, R.id.fans_text)));

        ImageView follow = (ImageView) card.getContentView().findViewById(R.id.concern_button);
        // The follow button's state is told apart by the resource its drawable was made from, and
        // the wait ends when that resource changes.
        int notFollowing = shadowOf(follow.getDrawable()).getCreatedFromResId();
        follow.performClick();
        Host.waitFor(() -> shadowOf(follow.getDrawable()).getCreatedFromResId() != notFollowing);
        ListView messages = (ListView) watch.findViewById(R.id.listview_message);
        // Following also posts the follow hint into the room's message list.
        Host.waitFor(() -> LiveTestSupport.rows(messages).contains(watch.getString(R.string.live_hint_guanzhu_fengmian)));

        // The card opened again shows the server's count with this new fan.
        watch.findViewById(R.id.iv_avatar1).performClick();
        Host.waitFor(() -> String.valueOf(fans + 1).equals(shown(card, R.id.fans_text)));

        // The Hot tab's first page, the lives of the anchors followed, now lists this live.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_bottom_view_hot).performClick();
        // A new main screen loads page 0 from the server, and that page's fragment holds the
        // followed list, which must now include this live's title.
        ViewPager pages = (ViewPager) main.findViewById(R.id.vp_live_list);
        ListView following = (ListView) ((FragmentPagerAdapter) pages.getAdapter()).getItem(0).getView()
                .findViewById(R.id.fragment_live_list_list);
        Host.waitFor(() -> following.getAdapter() != null && LiveTestSupport.rows(following).contains("周末亲子游"));
    }

    @Test
    public void sharingTheLiveIsToldToTheRoomAndTheFirstShareOfTheDayEarnsGold() {
        LiveTestSupport.soundsPlay();
        // The member's points at sign-in are the baseline for the gift panel later.
        int points = Integer.parseInt(Host.signIn("13910000004", "live04").getPoint());
        Activity watch = watch();
        ListView messages = (ListView) watch.findViewById(R.id.listview_message);
        // The message count before sharing; each share must add exactly one row.
        int shown = messages.getAdapter().getCount();
        watch.findViewById(R.id.btn_share).performClick();
        // The share dialog is the latest dialog, and choosing WeChat shares the live.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_layout_tv_wechat).performClick();
        Host.waitFor(() -> messages.getAdapter().getCount() == shown + 1);
        assertTrue(LiveTestSupport.row(messages, shown).contains(watch.getString(R.string.share_live_info)));
        // The reward dialog is the latest dialog after the first share, and its number must
        // include 10.
        Dialog gold = ShadowDialog.getLatestDialog();
        assertTrue(gold.isShowing());
        assertTrue(((TextView) gold.findViewById(R.id.integral_num)).getText().toString().contains("10"));
        gold.dismiss();
        // The room's balance is the answer's: the gift panel shows it 10 higher.
        watch.findViewById(R.id.btn_gift).performClick();
        PopupWindow gifts = ReflectionHelpers.getField(watch.findViewById(R.id.audience_operation), "giftPopup");
        assertEquals(String.valueOf(points + 10), shown(gifts, R.id.tv_ponits));
        gifts.dismiss();

        // A second share the same day is told to the room but earns nothing.
        watch.findViewById(R.id.btn_share).performClick();
        // The second share goes through Weibo and must still add one room message, two past the
        // starting count.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_layout_tv_weibo).performClick();
        Host.waitFor(() -> messages.getAdapter().getCount() == shown + 2);
        assertFalse(gold.isShowing());
    }

    @Test
    public void theContributionRankingShowsTheGiversByPointsSent() {
        LiveTestSupport.soundsPlay();
        Host.signIn("13910000005", "live05");
        Activity watch = watch();
        // The two givers' cards; the videoId comes from the live as the first giver finds it.
        String first = LiveTestSupport.cardOf(LiveTestSupport.RICH_VIEWER, "viewer03");
        String second = LiveTestSupport.cardOf(LiveTestSupport.RICH_VIEWER2, "viewer04");
        String videoId = LiveTestSupport.liveOf(anchor, first).optString("videoId");
        // What each had sent this anchor before (other tests' gifts), then 600 and 100 points more.
        org.json.JSONArray before = request(504, "anchorMemcard", anchor).optJSONArray("data");
        int[] sent = {600, 100};
        // Adds each giver's earlier total to the new points: if the first giver had sent 120
        // before, top1 must show 720.
        for (int i = 0; i < before.length(); i++) {
            String giver = before.optJSONObject(i).optString("memCard");
            int points = before.optJSONObject(i).optInt("totalsPoint");
            sent[0] += giver.equals(first) ? points : 0;
            sent[1] += giver.equals(second) ? points : 0;
        }
        // The second giver sends first and the first giver last, so the top slot is decided by
        // points, not by order of sending.
        request(304, "memCard", second, "anchorMemcard", anchor, "videoId", videoId, "presentId", "3", "payNumber", "1");
        request(304, "memCard", first, "anchorMemcard", anchor, "videoId", videoId, "presentId", "4", "payNumber", "2");

        watch.findViewById(R.id.tv_scholar_ship).performClick();
        Intent intent = LiveTestSupport.next();
        assertEquals(anchor, intent.getStringExtra(LiveContributionListActivity.MEMBERCARD));
        // The ranking screen is built from the intent the scholarship tap started.
        Activity ranking = Robolectric.buildActivity(LiveContributionListActivity.class, intent).setup().get();
        TextView topName = (TextView) ranking.findViewById(R.id.live_contribution_top1).findViewById(R.id.tv_nick_name);
        // The wait ends when the top slot shows the first giver's nickname; its points and the
        // second slot are then read once.
        Host.waitFor(() -> "豆豆妈".equals(topName.getText().toString()));
        assertEquals(String.valueOf(sent[0]), ((TextView) ranking.findViewById(R.id.live_contribution_top1).findViewById(R.id.tv_points)).getText().toString());
        assertEquals("乐乐爸", ((TextView) ranking.findViewById(R.id.live_contribution_top2).findViewById(R.id.tv_nick_name)).getText().toString());
        assertEquals(String.valueOf(sent[1]), ((TextView) ranking.findViewById(R.id.live_contribution_top2).findViewById(R.id.tv_points)).getText().toString());
    }
}
