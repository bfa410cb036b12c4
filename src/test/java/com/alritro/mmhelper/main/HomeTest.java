package com.alritro.mmhelper.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.alritro.mmhelper.AppTest;
import com.alritro.mmhelper.Host;
import com.alritro.mmhelper.R;
import com.alritro.mmhelper.http.WebViewActivity;
import com.alritro.mmhelper.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 8, the home tab (J8-J12), from Main's home tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTest {
    private static int nextPhone = 1;

    private MainActivity signInAndOpenMain() {
        Host.signIn(String.format("1392000%04d", nextPhone++), "home08");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** J9: the home channel's banners show and a tap opens the banner's page. */
    @Test
    public void bannersShowAndOpenTheirPage() {
        MainActivity main = signInAndOpenMain();
        ViewPager banners = (ViewPager) main.findViewById(R.id.vp_banner);
        Host.waitFor(() -> banners.getAdapter() != null && banners.getChildCount() > 0);
        assertEquals(2, banners.getAdapter().getCount());
        banners.getChildAt(0).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra(WebViewActivity.EXTRA_DATA_URL).endsWith("/page/mother-day"));
    }
}
