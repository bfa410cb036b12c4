/*
 * Covers the second-hand market: listings, search, detail, replies, collecting, publishing, and
 * the personal pages of own listings, collections and replies. Listings and replies are mostly set
 * up by direct calls through ForumTest.call as one member, and then viewed as another. Static
 * photo-picker state is reset after each test. The tab and used helpers read a tab page's list and
 * count query results.
 */
package com.valbenex.superbaby.mobile.findsecond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alritro.mmhelper.AppTest;
import com.alritro.mmhelper.Host;
import com.alritro.mmhelper.common.model.Member;
import com.alritro.mmhelper.common.model.MemberInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.momalliance.ForumTest;
import com.valbenex.superbaby.mobile.personalcenter.CartAndOrdersTest;
import com.valbenex.superbaby.mobile.personalcenter.MyBusinessFragment;
import com.valbenex.superbaby.mobile.personalcenter.MyCollectFragment;
import com.valbenex.superbaby.mobile.personalcenter.MyReplyFragment;
import com.valbenex.superbaby.mobile.personalcenter.MySecondActivity;
import com.valbenex.superbaby.mobile.widget.wheel.WheelView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The older version's second-hand market. */
@RunWith(RobolectricTestRunner.class)
public class MarketTest extends AppTest {
    /**
     * Counter for unique phone numbers, separate from the one in the shops tests. It starts at 101
     * and goes up by one for each signIn.
     */
    private static int nextPhone = 101;

    static Member signIn() {
        // The shared member instance is destroyed before each sign-in, so a test can switch from
        // seller to buyer within one run.
        MemberInfo.destroySharedInstance();
        // With the counter at 101, the number is "13970000101".
        return Host.signIn(String.format("1397000%04d", nextPhone++), "market18");
    }

    /** The picked photos, as the writing screens leave them when they close (the tests close none). */
    @After
    public void noPhotosPicked() {
        // These static fields outlive a test. Clearing the selected bitmaps and zeroing max keeps
        // one test's photos out of the next.
        com.valbenex.superbaby.mobile.Photo.Bimp.tempSelectBitmap.clear();
        com.valbenex.superbaby.mobile.Photo.Bimp.max = 0;
    }

    /** A listing as the publish screen sends it, in a district of Chongqing. */
    static String list(Member m, String county, String title) throws Exception {
        // The region pairs go through ForumTest.as with the member. The content is the title
        // followed by a fixed suffix, which the detail check below searches for.
        JSONObject answer = ForumTest.call("topic.addUsedTopic", ForumTest.as(m, "provinceId", "500000", "cityId", "500100",
                "countyId", county, "address", "某小区", "title", title, "content", title + "，九成新").toString());
        assertEquals(200, answer.getInt("code"));
        // The "data" of the answer is the new listing's id, used later as the "id" extra and the
        // "tid" of replies.
        return answer.getString("data");
    }

    /** The located district's listings; a listing's detail, a reply to it and collecting it. */
    @Test
    public void marketAndAListing() throws Exception {
        Member seller = signIn();
        // The two listings sit in different districts; only the first should appear in the located
        // district's market.
        list(seller, "500103", "婴儿车");
        list(seller, "500105", "奶瓶");
        // A second member signs in, so the market is viewed by someone other than the seller.
        signIn();

        FragmentActivity host = ForumTest.host(new FindSecondActivity());
        ListView listings = ForumTest.rows(host.getWindow().getDecorView());
        Host.waitFor(() -> ForumTest.count(listings) >= 1);
        assertEquals("渝中区", ForumTest.text(host.getWindow().getDecorView(), R.id.tv_area));
        assertEquals("婴儿车", ForumTest.text(listings, 0, R.id.mypost_tv_titles));
        // No row may carry the title of the listing from the other district.
        for (int row = 0; row < ForumTest.count(listings); row++) {
            assertTrue(!"奶瓶".equals(ForumTest.text(listings, row, R.id.mypost_tv_titles)));
        }
        assertEquals("重庆市-渝中区", ForumTest.text(listings, 0, R.id.mypost_tv_city));
        assertFalse(host.findViewById(R.id.tv_network_title).isShown());

        // Position 1 opens the first data row, the listing just checked at row 0.
        listings.performItemClick(null, 1, 0);
        Activity detail = Host.startNext();
        assertTrue(detail instanceof FindSecondDetailActivity);
        Host.waitFor(() -> Host.screenText(detail).contains("婴儿车，九成新\n"));
        assertEquals(seller.nickname, ForumTest.text(detail.getWindow().getDecorView(), R.id.comments_tv_nickname));

        detail.findViewById(R.id.btn_reply).performClick();
        Activity composer = Host.startNext();
        assertTrue(composer instanceof ReplyPostActivity);
        ((TextView) composer.findViewById(R.id.et_reply_content)).setText("还在吗？");
        composer.findViewById(R.id.tv_comfirm).performClick();
        // Sending the reply must close the composer before the reply list is checked.
        Host.waitFor(composer::isFinishing);
        ListView replies = (ListView) detail.findViewById(R.id.lst_reply);
        // The reply list here is a plain ListView with no pull-to-refresh wrapper, so its adapter
        // count is used directly.
        Host.waitFor(() -> replies.getAdapter() != null && replies.getAdapter().getCount() == 1);
        assertEquals("还在吗？", ForumTest.text(replies.getAdapter().getView(0, null, replies), R.id.review_tv_content));

        View collect = detail.findViewById(R.id.tv_collects);
        collect.performClick();
        // Collecting is shown by the background changing to the collected icon, checked by the
        // drawable's resource id.
        Host.waitFor(() -> collect.getBackground() != null
                && shadowOf(collect.getBackground()).getCreatedFromResId() == R.drawable.iv_collect_title_icon);
    }

    /** The market's search finds the listings with the word and opens one. */
    @Test
    public void searchListings() throws Exception {
        Member seller = signIn();
        String id = list(seller, "500103", "学步车");
        // The reply is added before the search, so the opened item must show it.
        ForumTest.call("reply.addReply", ForumTest.as(seller, "tid", id, "content", "还有配件吗").toString());
        FragmentActivity host = ForumTest.host(new FindSecondActivity());
        host.findViewById(R.id.setting_layout).performClick();
        Activity search = Host.startNext();
        ListView rows = ForumTest.rows(search.getWindow().getDecorView());
        ((EditText) search.findViewById(R.id.tvSearch)).setText("学步");
        search.findViewById(R.id.btnSearch).performClick();
        Host.waitFor(() -> ForumTest.count(rows) == 1);
        assertEquals("学步车", ForumTest.text(rows, 0, R.id.mypost_tv_titles));
        // Position 1 opens the only match, and its id is passed on in the "id" extra.
        rows.performItemClick(null, 1, 0);
        Activity item = Host.startNext();
        assertEquals(id, item.getIntent().getStringExtra("id"));
        // The listing's reply shows in its rows, with no "暂无数据" beside it.
        ListView replies = ForumTest.rows(item.getWindow().getDecorView());
        // Two rows: the reply is row 1, so row 0 is another row and not a reply.
        Host.waitFor(() -> ForumTest.count(replies) == 2);
        assertEquals("还有配件吗", ForumTest.text(replies, 1, R.id.review_tv_content));
        assertFalse(item.findViewById(R.id.tv_network_title).isShown());
        assertTrue("收藏 lies in the window", Host.onScreen(item.findViewById(R.id.tv_collects)));
    }

    /** A listing removed before its screen opens: like, collect and reply keep the screen, reply writes to the listing; closed, the screens listen no more. */
    @Test
    public void aListingGoneBeforeItsScreenOpens() throws Exception {
        Member seller = signIn();
        String id = list(seller, "500103", "餐椅");
        // The listing is deleted before any screen opens it; the id stays valid as a key.
        ForumTest.call("topic.delTopic", ForumTest.as(seller, "id", id).toString());
        signIn();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FindSecondItemActivity.class).putExtra("id", id);
        ActivityController<FindSecondItemActivity> item = Robolectric.buildActivity(FindSecondItemActivity.class, open).setup();
        // Opening the missing listing ends in a toast, and the clicks below only happen after it.
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        item.get().findViewById(R.id.iv_collect_photo).performClick();
        item.get().findViewById(R.id.tv_collects).performClick();
        item.get().findViewById(R.id.btn_reply_host).performClick();
        // The reply intent still carries the deleted listing's id as "tid".
        Intent reply = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(id, reply.getStringExtra("tid"));
        // Both reply screens are built from the same intent and destroyed at once.
        Robolectric.buildActivity(ReplyPostActivity.class, reply).setup().destroy();
        Robolectric.buildActivity(ReplyToCommentActivity.class, reply).setup().destroy();
        item.pause().stop().destroy();
        // After destroy, none of the three screen classes may still be listening.
        assertFalse(Host.listening(FindSecondItemActivity.class) || Host.listening(ReplyPostActivity.class)
                || Host.listening(ReplyToCommentActivity.class));
    }

    /** Replies pulled up to their second page, then a new reply: the replies load again from the first page, each once. */
    @Test
    public void aNewReplyReloadsTheRepliesFromTheFirstPage() throws Exception {
        Member seller = signIn();
        String id = list(seller, "500103", "儿童自行车");
        // Twenty-one replies. The first load shows 21 rows, and the pull from the end adds the
        // last one, for 22 rows: 21 replies and one row that is not a reply.
        for (int i = 1; i <= 21; i++) {
            ForumTest.call("reply.addReply", ForumTest.as(seller, "tid", id, "content", "回复" + i).toString());
        }
        signIn();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FindSecondItemActivity.class).putExtra("id", id);
        Activity item = Robolectric.buildActivity(FindSecondItemActivity.class, open).setup().get();
        ListView replies = ForumTest.rows(item.getWindow().getDecorView());
        Host.waitFor(() -> ForumTest.count(replies) == 21);
        // The pull mode is set to the end of the list, which asks for the next page.
        CartAndOrdersTest.pull(item.getWindow().getDecorView(), PullToRefreshBase.Mode.PULL_FROM_END);
        Host.waitFor(() -> ForumTest.count(replies) == 22);

        item.findViewById(R.id.btn_reply_host).performClick();
        Activity composer = Host.startNext();
        ((TextView) composer.findViewById(R.id.et_reply_content)).setText("还在吗？");
        composer.findViewById(R.id.tv_comfirm).performClick();
        Host.waitFor(composer::isFinishing);
        // After the new reply there are 22 replies, yet the count returns to 21. The list was
        // reloaded from its first page, not appended to.
        Host.waitFor(() -> ForumTest.count(replies) == 21);
        Set<String> shown = new HashSet<String>();
        // Rows 1 to 20 must be distinct; a reply loaded twice would fail add on the set.
        for (int row = 1; row < 21; row++) {
            assertTrue(shown.add(ForumTest.text(replies, row, R.id.review_tv_content)));
        }
    }

    /** Publish from the market: region from the picker, address, title, text and a photo; an empty title is refused and nothing sent; the market shows it. */
    @Test
    public void publishAListing() throws Exception {
        Member me = signIn();
        FragmentActivity host = ForumTest.host(new FindSecondActivity());
        ListView listings = ForumTest.rows(host.getWindow().getDecorView());
        // The market gets a fixed second to load before its rows are counted.
        Host.run(1000);
        // Clamped at zero, so the count after publishing can be compared with before + 1.
        int before = Math.max(0, ForumTest.count(listings));
        host.findViewById(R.id.btn_edit).performClick();
        Activity edit = Host.startNext();
        assertTrue(edit instanceof FindSecondEditActivity);

        edit.findViewById(R.id.ll_selectArea).performClick();
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        WheelView districts = (WheelView) picker.findViewById(R.id.id_district);
        // The district wheel fills in asynchronously; the wait ends once its values include the
        // wanted district.
        Host.waitFor(() -> districts.getDisplayedValues() != null && Arrays.asList(districts.getDisplayedValues()).contains("渝中区"));
        districts.setCurrentItem(Arrays.asList(districts.getDisplayedValues()).indexOf("渝中区"));
        picker.findViewById(R.id.tv_comfirm).performClick();
        // The picked region is shown as province, city and district joined by commas.
        assertEquals("重庆市,重庆市,渝中区", ForumTest.text(edit.getWindow().getDecorView(), R.id.tv_selectArea));
        ((TextView) edit.findViewById(R.id.et_Addrss)).setText("解放碑");
        ((TextView) edit.findViewById(R.id.et_content)).setText("宝宝长大了用不上");
        edit.findViewById(R.id.tv_comfirm).performClick();
        // Without a title, confirming only raises a toast.
        assertEquals("标题不能为空！", ShadowToast.getTextOfLatestToast());
        Host.run(500);
        // After half a second, the server still has no listing for this member, so nothing was
        // sent.
        assertEquals(0, ForumTest.call("topic.qryMyUsedTopic", ForumTest.as(me).toString()).getJSONObject("data").getJSONArray("datas").length());

        ((TextView) edit.findViewById(R.id.et_title)).setText("学步车");
        edit.findViewById(R.id.btn_takephoto).performClick();
        // ForumTest.takePhoto supplies the picture after the photo button, which is why the After
        // hook clears the picked photos.
        ForumTest.takePhoto(edit);
        edit.findViewById(R.id.tv_comfirm).performClick();
        Host.waitFor(edit::isFinishing);
        // The market list gets one more row, with the new listing first.
        Host.waitFor(() -> ForumTest.count(listings) == before + 1);
        assertEquals("学步车", ForumTest.text(listings, 0, R.id.mypost_tv_titles));
        JSONObject listed = ForumTest.call("topic.qryMyUsedTopic", ForumTest.as(me).toString()).getJSONObject("data").getJSONArray("datas").getJSONObject(0);
        // The stored listing has exactly one image, the photo taken.
        assertEquals(1, listed.getJSONArray("toppicimgs").length());
    }

    /** The list of the screen's tab page of that class, once the tab is shown. */
    static ListView tab(FragmentActivity screen, int tab, Class<?> page) {
        ((ViewPager) screen.findViewById(R.id.vPager)).setCurrentItem(tab);
        // Switching the tab is followed by a 300 ms run so the page's fragment can create its
        // view.
        Host.run(300);
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // The class must match exactly, and the fragment must already have a view. Otherwise
            // the search goes on, and it ends in an AssertionError.
            if (f.getClass() == page && f.getView() != null) {
                return ForumTest.rows(f.getView());
            }
        }
        throw new AssertionError("no page " + page);
    }

    /**
     * Calls the action as the member, with any key-value pairs, and returns the length of
     * data.datas in the answer.
     */
    static int used(String action, Member m, String... pairs) throws Exception {
        return ForumTest.call(action, ForumTest.as(m, pairs).toString()).getJSONObject("data").getJSONArray("datas").length();
    }

    /** My listings, collections and replies from what was done; removing a collection, and a listing, which leaves the market. */
    @Test
    public void mySecondHand() throws Exception {
        Member other = signIn();
        // Another member's listing, which the signed-in member then collects and replies to.
        String clothes = list(other, "500106", "童装");
        Member me = signIn();
        list(me, "500106", "儿童床");
        list(me, "500106", "玩具");
        ForumTest.call("collection.collectFornum", ForumTest.as(me, "bid", clothes).toString());
        ForumTest.call("reply.addReply", ForumTest.as(me, "tid", clothes, "content", "能便宜点吗").toString());

        FragmentActivity mine = Robolectric.buildActivity(MySecondActivity.class).setup().get();
        // Tabs are read in the order 1, 2, 0. Tab 1 holds collections and tab 2 replies, each
        // showing the other member's listing.
        ListView collected = tab(mine, 1, MyCollectFragment.class);
        Host.waitFor(() -> ForumTest.count(collected) == 1);
        assertEquals("童装", ForumTest.text(collected, 0, R.id.mypost_tv_titles));
        ListView replied = tab(mine, 2, MyReplyFragment.class);
        Host.waitFor(() -> ForumTest.count(replied) == 1);
        assertEquals("童装", ForumTest.text(replied, 0, R.id.mypost_tv_titles));
        ListView listings = tab(mine, 0, MyBusinessFragment.class);
        Host.waitFor(() -> ForumTest.count(listings) == 2);
        // Of the member's two listings, the one listed later comes first.
        assertEquals("玩具", ForumTest.text(listings, 0, R.id.mypost_tv_titles));

        // The first data row's delete button, followed by the dialog's OK, removes that listing.
        listings.getAdapter().getView(listings.getHeaderViewsCount(), null, listings).findViewById(R.id.mypost_btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        Host.waitFor(() -> ForumTest.count(listings) == 1);
        // The district query now finds two listings: the other member's and the one left.
        assertEquals(2, used("topic.qryUsedTopic", me, "provinceId", "500000", "cityId", "500100", "countyId", "500106"));

        // The collections list is fetched again through tab, which switches back to tab 1 and
        // looks up its fragment view anew.
        ListView collectedAgain = tab(mine, 1, MyCollectFragment.class);
        // This delete passes through no confirmation dialog in the test; the wait is for the row
        // to go.
        collectedAgain.getAdapter().getView(collectedAgain.getHeaderViewsCount(), null, collectedAgain).findViewById(R.id.mypost_btn_delete).performClick();
        Host.waitFor(() -> ForumTest.count(collectedAgain) == 0);
        // The server's collection query for this member is then empty.
        assertEquals(0, used("topic.qryMyUsedColTopic", me));
    }
}
