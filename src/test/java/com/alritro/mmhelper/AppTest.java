package com.alritro.mmhelper;

import com.alritro.mmhelper.common.model.MemberInfo;

import org.junit.After;
import org.junit.Before;

/**
 * The app's tests: each starts signed out against the server stand-in, and lets the requests it
 * sent land before the next test starts (their answers come back on the main looper).
 */
public abstract class AppTest {

    @Before
    public void signedOut() {
        Host.server();
        MemberInfo.destroySharedInstance();
    }

    @After
    public void settle() {
        Host.run(3000);
    }
}
