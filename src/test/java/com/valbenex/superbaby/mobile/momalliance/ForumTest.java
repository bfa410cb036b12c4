package com.valbenex.superbaby.mobile.momalliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.forum.ForumGoAreaActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Issue 17, the older version's forum (J05-J09). */
@RunWith(RobolectricTestRunner.class)
public class ForumTest extends AppTest {
    private static int nextPhone = 1;

    static Member signIn() {
        return Host.signIn(String.format("1397000%04d", nextPhone++), "forum17");
    }

    /** An unhosted page in a bare support FragmentActivity, as its missing host would hold it. */
    static FragmentActivity host(Fragment page) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return host;
    }

    /** A request as the app's own loopj posts send it (form field param); returns the answer. */
    static JSONObject call(String action, String param) throws Exception {
        Request request = new Request.Builder().url(Host.server().baseUrl() + "api/" + action + ".action")
                .post(new FormBody.Builder().add("param", param).build()).build();
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
    }

    static String post(Member m, String sid, String title) throws Exception {
        JSONObject answer = call("topic.addMamTopic", new JSONObject().put("title", title).put("content", title + "的内容")
                .put("sid", sid).put("tokenid", m.token).toString());
        assertEquals(200, answer.getInt("code"));
        return answer.getString("data");
    }

    static ListView rows(View screen) {
        return ((PullToRefreshListView) screen.findViewById(R.id.ptr_listview)).getRefreshableView();
    }

    static int count(ListView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static String text(ListView list, int row, int id) {
        ListAdapter adapter = list.getAdapter();
        return ((TextView) adapter.getView(row + list.getHeaderViewsCount(), null, list).findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** J05: the hub's groups and sections; a section opens its topics, newest first; the forum's tabs page the sections. */
    @Test
    public void sectionsAndTheirTopics() throws Exception {
        Member m = signIn();
        call("section.joinSection", new JSONObject().put("id", "2").put("tokenid", m.token).toString());
        for (int i = 1; i <= 11; i++) {
            post(m, "2", "辅食帖" + i);
        }
        post(m, "1", "护理帖");

        FragmentActivity host = host(new ForumGoAreaActivity());
        ListView groups = (ListView) host.findViewById(R.id.ls_forum);
        Host.waitFor(() -> groups.getAdapter() != null && count(groups) == 3);
        View group = groups.getAdapter().getView(0, null, groups);
        assertEquals("宝宝成长专家在线", text(group, R.id.tv_forum_type));
        ListView sections = (ListView) group.findViewById(R.id.lst_forum_title);
        assertEquals("辅食添加", text(sections, 1, R.id.tv_forum_title));
        assertEquals("退出", text(sections, 1, R.id.tv_is_exit));
        assertEquals("加入", text(sections, 0, R.id.tv_is_exit));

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
        Host.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        assertEquals("新生儿护理", pager.getAdapter().getPageTitle(0));
        Host.run(500);
        Fragment first = forum.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().get(0);
        ListView firstTopics = rows(first.getView());
        Host.waitFor(() -> count(firstTopics) == 1);
        assertEquals("护理帖", text(firstTopics, 0, R.id.mypost_tv_titles));
    }
}
