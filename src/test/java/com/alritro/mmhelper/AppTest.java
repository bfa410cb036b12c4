package com.alritro.mmhelper;

import com.alritro.mmhelper.common.model.MemberInfo;
import com.alritro.mmhelper.http.base.HttpManager;
import com.android.volley.RequestQueue;

import org.junit.After;
import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's tests: each starts signed out against the server stand-in, and lets the requests it
 * sent land before the next test starts (their answers come back on the main looper).
 */
public abstract class AppTest {

    @Before
    public void signedOut() {
        Host.server();
        MemberInfo.destroySharedInstance();
        // The app keeps one request queue per process; each test is a new start of the app.
        RequestQueue queue = ReflectionHelpers.getStaticField(HttpManager.class, "sRequestQueue");
        if (queue != null) {
            queue.stop();
            ReflectionHelpers.setStaticField(HttpManager.class, "sRequestQueue", null);
        }
    }

    @After
    public void settle() {
        Host.run(3000);
    }
}
