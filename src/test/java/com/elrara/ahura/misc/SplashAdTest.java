package com.elrara.ahura.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import com.elrara.ahura.ui.MainActivity;
import com.elrara.ahura.ui.SplashActivity;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.google.firebase.analytics.FirebaseAnalytics;

/** Issue 8 job 1: no splash ad fills, so the splash goes on to the main screen by its no-ad path. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    @Test
    public void noAdFilledGoesOnToMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.elrara.ahura.Host.prepare(app);
        com.google.gson.JsonObject data = apiserver.LocalApiServer.readData(apiserver.LocalApiServer.dataFile());
        com.google.gson.JsonObject imp = data.getAsJsonObject("import");
        com.google.gson.JsonObject settings = imp.getAsJsonObject("settings");
        settings.addProperty("isSplashAd", true);
        settings.addProperty("isBcAd", true);
        settings.addProperty("timeForActivateAds", 0);
        com.google.gson.JsonArray ads = new com.google.gson.JsonArray();
        ads.add(imp.getAsJsonArray("config").get(0).getAsString().replace(":10801", ":10803"));
        imp.add("adsNormalConfig", ads);
        apiserver.LocalApiServer.start(data, 0);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        for (int t = 0; t < 600 && next == null; t++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        boolean gateOk = false;
        for (FirebaseAnalytics.Event e : FirebaseAnalytics.getInstance(app).getLoggedEvents()) {
            if (e.name.equals("sp_gate") && "ok".equals(e.params.getString("reason"))) gateOk = true;
        }
        assertTrue("the splash ad was to be tried", gateOk);
        assertTrue(splash.retryCount != 1 && splash.attemptCount != 1);
        assertFalse(splash.awaitingSecondAd);
        assertTrue(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
