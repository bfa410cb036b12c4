/*
 * Tests Mom School against the test server: the school page survives being rebuilt, and a title
 * button opens its article with the category and classification extras. Collecting needs a
 * signed-in member; signed out, the button leads to LoginActivity. After a successful collect the
 * button turns unclickable, and it is already unclickable on a fresh screen for the same article.
 * Further tests cover an unknown article id, which toasts and leaves the content empty, and a
 * member with a rejected token, whose knowledge screen stays open. find searches the view tree for
 * a button by its text.
 */
package com.valbenex.superbaby.mobile.momaSchool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alritro.mmhelper.AppTest;
import com.alritro.mmhelper.Host;
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.personalcenter.MyKnowledgeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Mom School's categories and article titles, an article, collecting it; my knowledge, the collected articles. */
@RunWith(RobolectricTestRunner.class)
public class MomSchoolTest extends AppTest {

    @Test
    public void categoriesArticleAndCollect() {
        ActivityController<Activity_School> screen = Robolectric.buildActivity(Activity_School.class).setup();
        Host.waitFor(() -> Host.screenText(screen.get()).contains("孕早期吃什么"));
        // Rebuilt by the system, the page shows the same articles under the same title.
        screen.recreate();
        Activity_School school = screen.get();
        Host.waitFor(() -> Host.screenText(school).contains("孕早期吃什么"));
        // The title is a Button somewhere in the window's tree, found depth-first by its exact
        // text.
        Button title = find(school.getWindow().getDecorView(), "孕早期吃什么");
        title.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // The button carries its category in the title extra and its subcategory in
        // classification, joined on the details screen as "孕期>孕期营养".
        assertEquals("孕期", opened.getStringExtra("title"));
        assertEquals("孕期营养", opened.getStringExtra("classification"));
        Activity details = Host.startNext();
        Host.waitFor(() -> Host.screenText(details).contains("孕期>孕期营养"));
        Host.waitFor(() -> Host.screenText(details).contains("孕早期吃什么"));

        // signed out, collecting goes to the program's sign-in
        details.findViewById(R.id.btn_know_collect).performClick();
        // No member is signed in yet, so collecting starts the sign-in screen instead.
        assertEquals(LoginActivity.class.getName(), Host.startNext().getClass().getName());

        Host.signIn("13980000001", "school01");
        // Reuses the intent the title click started, so this screen shows the same article, now to
        // a signed-in member.
        Activity again = Robolectric.buildActivity(Activity_Content_Details.class, opened).setup().get();
        View collect = again.findViewById(R.id.btn_know_collect);
        Host.waitFor(() -> "孕早期吃什么".equals(((android.widget.TextView) again.findViewById(R.id.tv_content)).getText().toString()));
        assertTrue(collect.isClickable());
        collect.performClick();
        Host.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful collect makes the button unclickable, so the article cannot be collected
        // twice from this screen.
        assertTrue(!collect.isClickable());

        // opened again, it shows as collected
        Activity third = Robolectric.buildActivity(Activity_Content_Details.class, opened).setup().get();
        // A new screen for the same article must turn unclickable with no click at all.
        Host.waitFor(() -> !third.findViewById(R.id.btn_know_collect).isClickable());
    }

    @Test
    public void anArticleTheServerDoesNotKnowShowsItsMessage() {
        // Id 999 is one the server does not hold.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_Content_Details.class)
                .putExtra("id", "999").putExtra("title", "孕期").putExtra("classification", "孕期营养");
        Activity details = Robolectric.buildActivity(Activity_Content_Details.class, intent).setup().get();
        Host.waitFor(() -> "内容不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The failed fetch leaves the content view empty.
        assertEquals("", ((android.widget.TextView) details.findViewById(R.id.tv_content)).getText().toString());
    }

    /**
     * A member whose token the server rejects: the knowledge screen must not finish itself.
     */
    @Test
    public void myKnowledgeOfAMemberTheServerNoLongerKnowsStaysOpen() {
        Host.signIn("13980000011", "school11").token = "gone";
        Activity mine = Robolectric.buildActivity(MyKnowledgeActivity.class).setup().get();
        // The screen's latest dialog must come to be dismissed before the check that the screen is
        // still open.
        Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(mine.isFinishing());
    }

    /**
     * Depth-first search from view: returns the first Button whose text equals text exactly,
     * checking a node before its children and children in index order, or null if nothing matches;
     * a null view gives null, since instanceof is false for null.
     */
    static Button find(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
