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
import app.autoswitch.CoreManager;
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

    @org.junit.After
    public void forgetThePick() {
        CoreManager.lastStats = null;
    }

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

    /**
     * A server picked earlier in this process (CoreManager.lastStats): the splash starts the VPN for
     * its ads, waits for the tunnel, gets no ad and stops that VPN before going on to the main screen.
     */
    @Test
    public void adVpnIsStartedThenStoppedWhenNoAdFills() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.elrara.ahura.Host.prepare(app);
        com.google.gson.JsonObject data = apiserver.LocalApiServer.readData(apiserver.LocalApiServer.dataFile());
        com.google.gson.JsonObject settings = data.getAsJsonObject("import").getAsJsonObject("settings");
        settings.addProperty("isSplashAd", true);
        settings.addProperty("isBcAd", true);
        settings.addProperty("timeForActivateAds", 0);
        com.google.gson.JsonArray ads = new com.google.gson.JsonArray();
        ads.add(data.getAsJsonObject("import").getAsJsonArray("config").get(0).getAsString().replace(":10801", ":10803"));
        data.getAsJsonObject("import").add("adsNormalConfig", ads);
        settings.addProperty("splashToken", "ca-app-pub-0000000000000000/0000000001");
        settings.addProperty("bcToken", "ca-app-pub-0000000000000000/0000000002");
        apiserver.LocalApiServer.start(data, 0);
        CoreManager.lastStats = new kotlin.Pair<>(0, 20L);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        boolean vpnStarted = false;
        for (int t = 0; t < 600 && next == null; t++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null && service.getComponent().getClassName().endsWith("V2RayVpnService")) {
                vpnStarted = true;
                com.elrara.ahura.Host.vpnNetworkComesUp(app);
                Robolectric.buildService(com.elrara.ahura.service.V2RayVpnService.class, service).create().startCommand(0, 1);
            }
            next = shadowOf(app).getNextStartedActivity();
        }
        assertTrue("the splash started the VPN for its ads", vpnStarted);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(com.elrara.ahura.utils.FileManager.getBoolean("vpnStopRequested", false));
        assertFalse("the ad VPN was stopped", CoreManager.core.getIsRunning());
        assertFalse(splash.vpnReady);
        assertFalse(splash.awaitingSecondAd);
    }
}
