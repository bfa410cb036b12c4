/*
 * Walks an expert's daily posts against the test server: a signed-in member opens the expert list,
 * taps its second row and checks that the expert id travels on, then opens that expert's day list.
 * On today's row it plays the first voice clip and checks the size of the downloaded file. It then
 * taps the day itself, whose first post id is passed as the content extra, and waits for that
 * post's title.
 */
package com.valbenex.superbaby.mobile.homepage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alritro.mmhelper.AppTest;
import com.alritro.mmhelper.Host;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.utils.FileUtilsMusic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** The experts, an expert's posts by day, a post's text, a voice clip downloaded and played. */
@RunWith(RobolectricTestRunner.class)
public class DailyExpertTest extends AppTest {

    @Test
    public void expertsPostsByDayPostTextAndVoiceClip() {
        Host.signIn("13980000002", "expert02");
        ExpertListActivity experts = Robolectric.buildActivity(ExpertListActivity.class).setup().get();
        Host.waitFor(() -> Host.screenText(experts).contains("儿科主任医师"));
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) experts.findViewById(R.id.ptr_listview)).getRefreshableView();
        list.performItemClick(list.getChildAt(1), 1, 0);
        // peek reads the intent without taking it off Robolectric's queue of started activities.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // The row at position 1 must carry expert id 201.
        assertEquals("201", next.getStringExtra("expertId"));
        Activity online = Host.startNext();
        Host.waitFor(() -> Host.screenText(online).contains("冬季宝宝防感冒"));
        ListView days = ((com.handmark.pulltorefresh.library.PullToRefreshListView) online.findViewById(R.id.ptr_listview)).getRefreshableView();
        android.view.View today = days.getChildAt(1);

        // the voice clip: downloaded from the server, then played by the host's MediaPlayer
        String path = FileUtilsMusic.SDPATH + "voice1.mp3";
        // Registers the local path with ShadowMediaPlayer as media 1000 ms long with no
        // preparation delay, so the shadow player can prepare and play the file once it is
        // downloaded.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ListView voices = (ListView) today.findViewById(R.id.lv_voices);
        // Builds the first clip's row straight from the adapter, with no convertView, rather than
        // reading a laid-out child.
        android.view.View clip = voices.getAdapter().getView(0, null, voices);
        clip.findViewById(R.id.tv_music_play).performClick();
        Host.waitFor(() -> Constant.play != null && Constant.play.isPlaying());
        // 1040 is the byte length the downloaded clip must have on disk.
        assertEquals(1040, new File(path).length());
        clip.findViewById(R.id.tv_music_play).performClick();
        // Deletes the clip so the file is not left on disk for later tests.
        new File(path).delete();

        // the day's first post, its text fetched by id
        today.findViewById(R.id.rl_day_expert).performClick();
        // Tapping the day's area sends post id 301, not HTML, in the content extra.
        assertEquals("301", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getStringExtra("content"));
        Activity post = Host.startNext();
        Host.waitFor(() -> Host.screenText(post).contains("冬季宝宝防感冒"));
    }
}
