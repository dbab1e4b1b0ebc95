package com.elrara.ahura.splash;

import android.app.Application;
import android.content.Intent;
import apiserver.LocalApiServer;
import com.elrara.ahura.Host;
import com.elrara.ahura.ui.MainActivity;
import com.elrara.ahura.ui.SplashActivity;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** What the splash tests share: the host prepared before each test, the API server stopped after. */
abstract class SplashTestBase {

    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        SplashActivity.stopped = false;
    }

    @After
    public void tearDown() {
        if (LocalApiServer.current() != null) {
            LocalApiServer.current().stop();
        }
    }

    static boolean mainStarted() {
        Intent next = SplashRun.started();
        return next != null && next.getComponent() != null
                && MainActivity.class.getName().equals(next.getComponent().getClassName());
    }
}
