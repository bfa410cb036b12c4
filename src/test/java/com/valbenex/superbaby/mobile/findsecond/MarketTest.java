package com.valbenex.superbaby.mobile.findsecond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alritro.mmhelper.AppTest;
import com.alritro.mmhelper.Host;
import com.alritro.mmhelper.common.model.Member;
import com.alritro.mmhelper.common.model.MemberInfo;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.momalliance.ForumTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Issue 18, the older version's second-hand market (J10-J12). */
@RunWith(RobolectricTestRunner.class)
public class MarketTest extends AppTest {
    private static int nextPhone = 101;

    static Member signIn() {
        MemberInfo.destroySharedInstance();
        return Host.signIn(String.format("1397000%04d", nextPhone++), "market18");
    }

    /** A listing as the publish screen sends it, in a district of Chongqing. */
    static String list(Member m, String county, String title) throws Exception {
        JSONObject answer = ForumTest.call("topic.addUsedTopic", ForumTest.as(m, "provinceId", "500000", "cityId", "500100",
                "countyId", county, "address", "某小区", "title", title, "content", title + "，九成新").toString());
        assertEquals(200, answer.getInt("code"));
        return answer.getString("data");
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** J10: the located district's listings; a listing's detail, a reply to it and collecting it. */
    @Test
    public void marketAndAListing() throws Exception {
        Member seller = signIn();
        list(seller, "500103", "婴儿车");
        list(seller, "500105", "奶瓶");
        Member me = signIn();

        FragmentActivity host = ForumTest.host(new FindSecondActivity());
        ListView listings = ForumTest.rows(host.getWindow().getDecorView());
        Host.waitFor(() -> ForumTest.count(listings) == 1);
        assertEquals("渝中区", text(host.getWindow().getDecorView(), R.id.tv_area));
        assertEquals("婴儿车", ForumTest.text(listings, 0, R.id.mypost_tv_titles));
        assertEquals("重庆市-渝中区", ForumTest.text(listings, 0, R.id.mypost_tv_city));

        listings.performItemClick(null, 1, 0);
        Activity detail = Host.startNext();
        assertTrue(detail instanceof FindSecondDetailActivity);
        Host.waitFor(() -> Host.screenText(detail).contains("婴儿车，九成新\n"));
        assertEquals(seller.nickname, text(detail.getWindow().getDecorView(), R.id.comments_tv_nickname));

        detail.findViewById(R.id.btn_reply).performClick();
        Activity composer = Host.startNext();
        assertTrue(composer instanceof ReplyPostActivity);
        ((TextView) composer.findViewById(R.id.et_reply_content)).setText("还在吗？");
        composer.findViewById(R.id.tv_comfirm).performClick();
        Host.waitFor(composer::isFinishing);
        ListView replies = (ListView) detail.findViewById(R.id.lst_reply);
        Host.waitFor(() -> replies.getAdapter() != null && replies.getAdapter().getCount() == 1);
        assertEquals("还在吗？", text(replies.getAdapter().getView(0, null, replies), R.id.review_tv_content));

        detail.findViewById(R.id.tv_collects).performClick();
        Host.waitFor(() -> ForumTest.call("topic.qryMyUsedColTopic", ForumTest.as(me).toString())
                .getJSONObject("data").getJSONArray("datas").length() == 1);
    }
}
