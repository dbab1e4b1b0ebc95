/*
 * Covers the splash's retry card and how it behaves when it is stopped. A bad server-list answer
 * shows the card, and tapping it hides the card and reruns the flow. When a stalled splash is
 * stopped with the screen off, rerunPending is set and the generation rises, and the splash runs
 * again on return. When it is stopped with the screen on, it finishes and never reaches
 * MainActivity.
 */
package com.elrara.ahura.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.PowerManager;
import android.view.View;
import apiserver.LocalApiServer;
import com.elrara.ahura.Host;
import com.elrara.ahura.R;
import com.elrara.ahura.ui.MainActivity;
import com.elrara.ahura.ui.SplashActivity;
import com.elrara.ahura.utils.FileManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** The splash's error path, the retry card, and leaving and coming back. */
@RunWith(RobolectricTestRunner.class)
public class SplashRetryTest extends SplashTestBase {


    @Test
    public void badServerListShowsTheRetryCardAndATapGoesOn() throws Exception {
        LocalApiServer api = LocalApiServer.current();
        JsonObject bad = api.data().deepCopy();
        // An import answer that is a valid object but has only a message, so there are no lists to
        // store.
        bad.add("import", JsonParser.parseString("{\"message\":\"no lists\"}"));
        api.setData(bad);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(SplashRun.until(() -> splash.viewBinding != null
                && splash.getBinding().surface.getVisibility() == View.VISIBLE, 30));
        assertEquals(app.getString(2131886223), splash.getBinding().statusText.getText().toString());
        assertEquals("", FileManager.getString("configs", ""));
        assertFalse(mainStarted());

        // The tap hides the card at once (INVISIBLE), and the flow then runs again to
        // MainActivity.
        splash.getBinding().surface.performClick();
        assertEquals(View.INVISIBLE, splash.getBinding().surface.getVisibility());
        assertTrue(SplashRun.until(SplashRetryTest::mainStarted, 40));
    }

    @Test
    public void leavingWithTheScreenOffWhileStalledRerunsOnReturn() throws Exception {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // With empty capabilities the splash stalls, which is the state this test needs before it
        // leaves.
        Shadows.shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(),
                ShadowNetworkCapabilities.newInstance());
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        assertTrue(SplashRun.until(() -> splash.stalled.get(), 15));
        // The generation value before leaving. Stopping the activity must raise it.
        int generation = splash.generation;

        // Screen off, so stopping the activity marks a rerun instead of finishing it.
        Shadows.shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
        controller.pause().stop();
        assertTrue(splash.rerunPending);
        assertTrue(splash.generation > generation);
        assertFalse(splash.isFinishing());

        // The host is prepared again before the return, so the rerun can reach MainActivity.
        Host.prepare(app);
        Shadows.shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(true);
        controller.restart().resume();
        assertTrue(SplashRun.until(SplashRetryTest::mainStarted, 40));
    }

    @Test
    public void leavingWithTheScreenOnAbandonsTheSplash() throws Exception {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // With the screen still on, stopping the activity finishes it. Fifteen more seconds then
        // show that nothing left over starts MainActivity.
        controller.pause().stop();
        assertTrue(controller.get().isFinishing());
        SplashRun.until(() -> false, 15);
        assertFalse(mainStarted());
    }
}
