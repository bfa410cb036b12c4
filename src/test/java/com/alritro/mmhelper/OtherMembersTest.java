/*
 * Tests what a member sees of another member. The setup signs in the other member, drops its
 * shared session, signs in as me and opens MainActivity. Most tests reach the other member through
 * the Hot tab's search and open the profile from the search row. From there or from the my tab
 * they follow, report, block, and check the follows and fans lists. Waits go through Host.waitFor
 * together with count, which treats a list with no adapter as empty. Screens opened by clicks are
 * picked up with Host.startNext.
 */
package com.alritro.mmhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alritro.mmhelper.chat.ChatActivity;
import com.alritro.mmhelper.common.activity.ReportAty;
import com.alritro.mmhelper.common.activity.SearchActivity;
import com.alritro.mmhelper.common.model.AnchorLiveInfo;
import com.alritro.mmhelper.common.model.Member;
import com.alritro.mmhelper.common.model.MemberInfo;
import com.alritro.mmhelper.live.LiveTestSupport;
import com.alritro.mmhelper.live.activity.AudienceActivity;
import com.alritro.mmhelper.main.activity.MainActivity;
import com.alritro.mmhelper.setting.BlackListActivity;
import com.alritro.mmhelper.user.MyConcernActivity;
import com.alritro.mmhelper.user.MeMenu;
import com.alritro.mmhelper.user.MyFansActivity;
import com.alritro.mmhelper.user.OtherInfoActivity;
import com.alritro.mmhelper.user.SettingActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


/** Another member's profile, report, search and follow, follows and fans, blacklist. */
@RunWith(RobolectricTestRunner.class)
public class OtherMembersTest extends AppTest {
    /**
     * Starts at 101 so that, under the same 1393000 prefix, these numbers (13930000101 and up)
     * stay apart from those MessagesTest counts up from 1.
     */
    private static int nextPhone = 101;
    /**
     * Kept so the fans test can sign back in as the other member.
     */
    private String otherPhone;
    private Member other;
    private Member me;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void twoMembersAndTheMainScreen() {
        otherPhone = String.format("1393000%04d", nextPhone++);
        other = Host.signIn(otherPhone, "other25");
        MemberInfo.destroySharedInstance();
        me = Host.signIn(String.format("1393000%04d", nextPhone++), "me25");
        // Kept in its own method because the fans test calls it again after signing in again, to
        // get a main screen for the new member.
        openMain();
    }

    private void openMain() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    @Test
    public void searchFindsTheMemberByIdAndNicknameAndFollowsAndUnfollowsFromTheRow() {
        SearchActivity search = openSearch();
        EditText edit = (EditText) search.findViewById(R.id.edit);
        ListView list = (ListView) search.findViewById(R.id.list);
        // A nickname search may find more than one row, so only the presence of the nickname is
        // checked. The ID search below must find exactly that member.
        edit.setText(other.nickname);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.waitFor(() -> list.getAdapter() != null && count(list) > 0);
        assertTrue(MessagesTest.shown(list).contains(other.nickname + "\n"));

        edit.setText(other.memCard);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.waitFor(() -> count(list) == 1 && row(list).getMemCard().equals(other.memCard));
        // The concern state is 0 before any click. Each click on the row's action button flips it,
        // first to 1 and then back to 0.
        assertEquals("0", row(list).getConcernState());

        // action builds a fresh row view from the adapter, and the waits read the adapter's data
        // rather than that view.
        action(list).performClick();
        Host.waitFor(() -> count(list) == 1 && "1".equals(row(list).getConcernState()));
        action(list).performClick();
        Host.waitFor(() -> count(list) == 1 && "0".equals(row(list).getConcernState()));

        edit.setText("没有这个昵称的人");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // With no match, the empty layout shows and the adapter holds no rows.
        Host.waitFor(() -> search.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, count(list));
    }

    @Test
    public void theProfileShowsTheMemberFollowsMessagesAndReports() {
        OtherInfoActivity profile = openProfile();
        String screen = Host.screenText(profile);
        assertTrue(screen, screen.contains(other.nickname + "\n") && screen.contains(other.memCard + "\n"));
        TextView fans = (TextView) profile.findViewById(R.id.fansCount);
        // The fan count starts at 0 because the setup registered both members anew.
        assertEquals("0", fans.getText().toString());

        profile.findViewById(R.id.concernButton).performClick();
        TextView concern = (TextView) profile.findViewById(R.id.concernButton);
        // Following changes the button label and the fan count together, so both are awaited in
        // one condition.
        Host.waitFor(() -> main.getString(R.string.concerned).equals(concern.getText().toString()) && "1".equals(fans.getText().toString()));

        profile.findViewById(R.id.messageButton).performClick();
        Activity chat = Host.startNext();
        assertTrue(chat instanceof ChatActivity);
        assertEquals(other.nickname, ((TextView) chat.findViewById(R.id.title)).getText().toString());

        ReportAty report = (ReportAty) fromMenu(profile, R.string.other_info_report);
        report.findViewById(R.id.submitView).performClick();
        // An empty description is refused with a toast and the screen stays open. With text, the
        // report is sent and the screen finishes.
        assertEquals(main.getString(R.string.live_info_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.desc)).setText("直播间里发广告");
        report.findViewById(R.id.submitView).performClick();
        Host.waitFor(report::isFinishing);
        assertEquals("举报成功，我们会尽快处理", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAnchorsProfileShowsTheLiveOnAirWhichItsIconOpens() {
        // goLive starts a live for the second anchor and returns its details. The finally block
        // sends the request with that live's passId even when an assertion fails.
        JSONObject live = LiveTestSupport.goLive(LiveTestSupport.ANCHOR2, "anchor02", "宝宝辅食");
        try {
            OtherInfoActivity profile = openProfile("阳光爸爸");
            assertEquals("男", ((TextView) profile.findViewById(R.id.sexText)).getText().toString());
            View online = profile.findViewById(R.id.onlineIcon2);
            assertEquals(View.VISIBLE, online.getVisibility());
            online.performClick();
            Intent watch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(AudienceActivity.class.getName(), watch.getComponent().getClassName());
            // The audience screen receives the live's videoId through the ANCHORINFO extra.
            assertEquals(live.optString("videoId"), ((AnchorLiveInfo) watch.getSerializableExtra(AudienceActivity.ANCHORINFO)).videoId);
        } finally {
            LiveTestSupport.request(302, "passId", live.optString("passId"));
        }
    }

    @Test
    public void myOwnProfileOffersNoChatWithMyself() {
        SearchActivity search = openSearch();
        EditText edit = (EditText) search.findViewById(R.id.edit);
        ListView list = (ListView) search.findViewById(R.id.list);
        edit.setText(me.memCard);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.waitFor(() -> count(list) == 1);
        // A search for my own ID shows no action button on the row. The chat that my own profile
        // starts closes at once with a toast.
        assertEquals(View.GONE, action(list).getVisibility());
        list.performItemClick(null, 0, 0);
        OtherInfoActivity profile = (OtherInfoActivity) Host.startNext();
        Host.waitFor(() -> me.memCard.equals(((TextView) profile.findViewById(R.id.memCardText)).getText().toString()));
        profile.findViewById(R.id.messageButton).performClick();
        Activity chat = Host.startNext();
        assertTrue(chat.isFinishing());
        assertEquals(main.getString(R.string.you_cannot_chat_with_yourself), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFollowsListShowsWhomIFollowAndTheFollowedSeesTheFan() {
        OtherInfoActivity profile = openProfile();
        profile.findViewById(R.id.concernButton).performClick();
        Host.waitFor(() -> "1".equals(((TextView) profile.findViewById(R.id.fansCount)).getText().toString()));

        main.findViewById(R.id.main_bottom_view_my).performClick();
        main.findViewById(R.id.layout_concern).performClick();
        MyConcernActivity follows = (MyConcernActivity) Host.startNext();
        ListView list = (ListView) follows.findViewById(R.id.lv_concern);
        // The list asks for its next page once its last row shows: that answer comes before the unfollow.
        Host.waitFor(() -> list.getAdapter() != null && count(list) == 1 && !ReflectionHelpers.<Boolean>getField(follows, "hasMore"));
        assertTrue(MessagesTest.shown(list).contains(other.nickname));
        list.performItemClick(null, 0, 0);
        assertTrue(Host.startNext() instanceof OtherInfoActivity);
        // Each click opens a screen, which startNext takes off the queue so that the next check
        // sees the screen that follows.
        follows.findViewById(R.id.btn_my_concern_add).performClick();
        assertTrue(Host.startNext() instanceof SearchActivity);
        // Unfollowing from the row empties the list and turns the still open profile's button back
        // to the follow label.
        action(list).performClick();
        Host.waitFor(() -> follows.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getCount());
        TextView concern = (TextView) profile.findViewById(R.id.concernButton);
        Host.waitFor(() -> main.getString(R.string.concern).equals(concern.getText().toString()));
        MeMenu.pauseForNextTap();
        concern.performClick();
        // Following again from the profile puts the member back into the follows list that is
        // still open.
        Host.waitFor(() -> list.getCount() == 1);

        // Signed in as the other member, the fans list must show me with concern state 2, a value
        // distinct from the 0 and 1 that the search rows show.
        signInAgain(otherPhone, "other25");
        openMain();
        main.findViewById(R.id.main_bottom_view_my).performClick();
        main.findViewById(R.id.layout_fans).performClick();
        MyFansActivity fansPage = (MyFansActivity) Host.startNext();
        ListView fans = (ListView) fansPage.findViewById(R.id.lv_fans);
        Host.waitFor(() -> fans.getAdapter() != null && count(fans) == 1);
        assertTrue(MessagesTest.shown(fans).contains(me.nickname));
        assertEquals("2", ((Member) fans.getAdapter().getItem(0)).getConcernState());
    }

    @Test
    public void aBlockedMemberIsListedAndUnblocked() {
        OtherInfoActivity profile = openProfile();
        fromMenu(profile, R.string.other_info_block);
        // The block is confirmed by its toast.
        Host.waitFor(() -> "已加入黑名单".equals(ShadowToast.getTextOfLatestToast()));

        main.findViewById(R.id.main_bottom_view_my).performClick();
        ListView menu = (ListView) main.findViewById(R.id.list_view);
        // The last row of the my tab's menu opens the settings, and row 1 of the settings opens
        // the blacklist.
        menu.performItemClick(null, menu.getCount() - 1, 0);
        SettingActivity settings = (SettingActivity) Host.startNext();
        ListView rows = (ListView) settings.findViewById(R.id.profile_settings_list);
        rows.performItemClick(null, 1, 0);
        BlackListActivity blacklist = (BlackListActivity) Host.startNext();
        ListView list = (ListView) blacklist.findViewById(R.id.aty_black_list_listview);
        Host.waitFor(() -> list.getAdapter() != null && count(list) == 1);
        assertTrue(MessagesTest.shown(list).contains(other.nickname));

        // The relieve button on a fresh row view unblocks the first listed member.
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_black_list_relieve).performClick();
        Host.waitFor(() -> count(list) == 0);
        // A new blacklist screen built after the unblock must load no rows. A missing adapter and
        // an empty one both pass.
        BlackListActivity again = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        Host.run(1000);
        ListView reloaded = (ListView) again.findViewById(R.id.aty_black_list_listview);
        assertTrue(reloaded.getAdapter() == null || count(reloaded) == 0);
    }

    /** Main, Hot tab, the search icon. */
    private SearchActivity openSearch() {
        main.findViewById(R.id.main_bottom_view_hot).performClick();
        main.findViewById(R.id.iv_hot_search).performClick();
        return (SearchActivity) Host.startNext();
    }

    /** The other member's profile, from the search by ID. */
    private OtherInfoActivity openProfile() {
        return openProfile(other.memCard);
    }

    /** The profile of the one member the search for the ID or nickname finds. */
    private OtherInfoActivity openProfile(String searched) {
        SearchActivity search = openSearch();
        EditText edit = (EditText) search.findViewById(R.id.edit);
        ListView list = (ListView) search.findViewById(R.id.list);
        edit.setText(searched);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits for exactly one row, so searched must match a single member.
        Host.waitFor(() -> count(list) == 1);
        String card = row(list).getMemCard();
        list.performItemClick(null, 0, 0);
        OtherInfoActivity profile = (OtherInfoActivity) Host.startNext();
        // The profile counts as loaded once it shows the ID read from the search row.
        Host.waitFor(() -> card.equals(((TextView) profile.findViewById(R.id.memCardText)).getText().toString()));
        return profile;
    }

    /** The profile's menu, then the row with that label. */
    private static Activity fromMenu(OtherInfoActivity profile, int label) {
        profile.findViewById(R.id.moreImage).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        String text = profile.getString(label);
        // The popup has two rows, their ids named for camera and gallery. The row whose text
        // equals the label is the one clicked.
        for (int id : new int[] {R.id.popup_select_tv_camera, R.id.popup_select_tv_gallery}) {
            TextView row = (TextView) popup.getContentView().findViewById(id);
            if (text.contentEquals(row.getText())) {
                row.performClick();
            }
        }
        // Returns the screen the click started, such as the report screen.
        return Host.startNext();
    }

    /** The rows the list's adapter holds now. */
    private static int count(ListView list) {
        // Returns 0 while the list has no adapter yet, so waits can poll before the first search
        // answer arrives.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static Member row(ListView list) {
        // The first row's member; callers check the count before calling this.
        return (Member) list.getAdapter().getItem(0);
    }

    private static View action(ListView list) {
        // Builds a new row view from the adapter rather than using the one on screen, so its
        // action button can be clicked without a layout pass.
        return list.getAdapter().getView(0, null, list).findViewById(R.id.actionButton);
    }

    /** Signs a registered member in again, as the sign-in screen does. */
    private static void signInAgain(String phone, String password) {
        Host.signInExisting(phone, password);
        // The empty loop takes off every intent already queued, so screens opened after this are
        // the only ones left to pick up.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }
}
