/*
 * Turns the splash and back ads on in the data the local API server returns, then runs
 * SplashActivity until it starts MainActivity. Each test then checks which services were started,
 * which analytics events were logged, and whether the ad VPN was left running. serveAdsServers
 * builds and serves that data, and link builds the localhost server links it takes. runToMain
 * advances the main looper and runs by hand each service the splash starts. events slices off only
 * the analytics events logged after a given point.
 */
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
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.google.firebase.analytics.FirebaseAnalytics;

/** The splash ads: no ad fills, so the splash goes on to the main screen by its no-ad path. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    @org.junit.After
    public void forgetThePick() {
        // lastStats is static and outlives a single test. Clearing it after each test keeps one
        // test's pick from being seen by the next, where assertNull(CoreManager.lastStats) would
        // otherwise fail.
        CoreManager.lastStats = null;
    }

    @Test
    public void noAdFilledGoesOnToMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.elrara.ahura.Host.prepare(app);
        // Reads the API's data file, edits it in memory and only then hands it to the server, so
        // the served JSON already carries the ad settings.
        com.google.gson.JsonObject data = apiserver.LocalApiServer.readData(apiserver.LocalApiServer.dataFile());
        com.google.gson.JsonObject imp = data.getAsJsonObject("import");
        com.google.gson.JsonObject settings = imp.getAsJsonObject("settings");
        settings.addProperty("isSplashAd", true);
        settings.addProperty("isBcAd", true);
        // Zero, so that the ads are active from the very first launch.
        settings.addProperty("timeForActivateAds", 0);
        com.google.gson.JsonArray ads = new com.google.gson.JsonArray();
        // The single ads server reuses the first normal config link with its port changed from
        // 10801 to 10803.
        ads.add(imp.getAsJsonArray("config").get(0).getAsString().replace(":10801", ":10803"));
        imp.add("adsNormalConfig", ads);
        apiserver.LocalApiServer.start(data, 0);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // Runs at most 600 rounds, each of 100 ms simulated plus 100 ms real time: about a minute
        // of simulated time. The real sleep gives the background threads time to work between
        // looper steps.
        for (int t = 0; t < 600 && next == null; t++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        boolean gateOk = false;
        for (FirebaseAnalytics.Event e : FirebaseAnalytics.getInstance(app).getLoggedEvents()) {
            // An sp_gate event with reason "ok" shows that the splash passed its checks and went
            // on to try an ad.
            if (e.name.equals("sp_gate") && "ok".equals(e.params.getString("reason"))) gateOk = true;
        }
        assertTrue("the splash ad was to be tried", gateOk);
        assertTrue(splash.retryCount != 1 && splash.attemptCount != 1);
        assertFalse(splash.awaitingSecondAd);
        assertTrue(splash.isFinishing());
        // After 30 more simulated seconds, nothing is left scheduled on the main looper and no
        // second activity has been started. A late timer restarting MainActivity would break this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Splash ads on, with the ads servers given: the data the API answers, started. */
    private static void serveAdsServers(String... links) throws Exception {
        com.google.gson.JsonObject data = apiserver.LocalApiServer.readData(apiserver.LocalApiServer.dataFile());
        com.google.gson.JsonObject settings = data.getAsJsonObject("import").getAsJsonObject("settings");
        settings.addProperty("isSplashAd", true);
        settings.addProperty("isBcAd", true);
        settings.addProperty("timeForActivateAds", 0);
        // The fresh-start test expects P-FI-Ads to be picked over DE-Ads, which also answers, so
        // this setting is what steers the pick.
        settings.addProperty("defaultSplashServerType", "plus");
        settings.addProperty("splashToken", "ca-app-pub-0000000000000000/0000000001");
        settings.addProperty("bcToken", "ca-app-pub-0000000000000000/0000000002");
        com.google.gson.JsonArray ads = new com.google.gson.JsonArray();
        for (String link : links) ads.add(link);
        data.getAsJsonObject("import").add("adsNormalConfig", ads);
        apiserver.LocalApiServer.start(data, 0);
    }

    private static String link(int port, String remarks) {
        return "vless://3f1c2a4e-0b5d-4c1e-9a57-1d2e3f405162@127.0.0.1:" + port + "?encryption=none&security=none&type=tcp#" + remarks;
    }

    /** Runs the splash to the main screen, running the services it starts as the device would; their class names. */
    private static List<String> runToMain(Application app) throws Exception {
        // Each entry is the service class name, a colon and its int "key" extra (0 when the extra
        // is absent), for example "...V2RayTestService:89".
        List<String> services = new ArrayList<>();
        Intent next = null;
        for (int t = 0; t < 600 && next == null; t++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            // Drains every service started since the last round. Started services do not run by
            // themselves here, so the test and VPN services are built and given onCreate and
            // onStartCommand, as the device would do.
            for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
                services.add(service.getComponent().getClassName() + ":" + service.getIntExtra("key", 0));
                if (service.getComponent().getClassName().endsWith("V2RayTestService")) {
                    Robolectric.buildService(com.elrara.ahura.service.V2RayTestService.class, service).create().startCommand(0, 1);
                } else if (service.getComponent().getClassName().endsWith("V2RayVpnService")) {
                    // Host is told the VPN network is up before the VPN service runs.
                    com.elrara.ahura.Host.vpnNetworkComesUp(app);
                    Robolectric.buildService(com.elrara.ahura.service.V2RayVpnService.class, service).create().startCommand(0, 1);
                }
            }
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return services;
    }

    /** The names of the analytics events logged from the from-th on. */
    private static List<String> events(Application app, int from) {
        // Collects the names of all logged events, then returns the view from index from onward. A
        // caller passes the count taken before its action, so it sees only the events logged since
        // then.
        List<String> names = new ArrayList<>();
        for (FirebaseAnalytics.Event e : FirebaseAnalytics.getInstance(app).getLoggedEvents()) names.add(e.name);
        return names.subList(from, names.size());
    }

    /**
     * A fresh start with splash ads: the splash tests its ads servers, picks one that answered from
     * the defaultSplashServerType group, starts the VPN on it, asks for both ads, gets no fill and
     * stops that VPN before going on to the main screen.
     */
    @Test
    public void freshStartTestsTheAdsServersAndRunsTheAdVpnUntilNoAdFills() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.elrara.ahura.Host.prepare(app);
        // A local HTTP server on a free port answers /generate_204 with status 204 and no body
        // (length -1). It is both the delay-test target and the port the live links point to.
        HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        web.createContext("/generate_204", x -> { x.sendResponseHeaders(204, -1); x.close(); });
        web.start();
        int live = web.getAddress().getPort();
        try (ServerSocket dead = new ServerSocket(0)) {
            com.elrara.ahura.utils.FileManager.putString("delayTestUrl", "http://127.0.0.1:" + live + "/generate_204");
            serveAdsServers(link(live, "DE-Ads"), link(dead.getLocalPort() + 1, "P-Dead-Ads"), link(live, "P-FI-Ads"));
            int logged = events(app, 0).size();
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            List<String> services = runToMain(app);
            assertTrue(services.toString(), services.contains("com.elrara.ahura.service.V2RayTestService:89"));
            assertTrue(services.toString(), services.contains("com.elrara.ahura.service.V2RayVpnService:0"));
            com.elrara.ahura.dto.ServersCache picked = (com.elrara.ahura.dto.ServersCache)
                    splash.getViewModel().servers.get((Integer) CoreManager.lastStats.getFirst());
            assertEquals("P-FI-Ads", picked.getConfig().getRemarks());
            assertTrue(events(app, logged).containsAll(List.of("ad_sp_failed_load", "ad_bc_failed_load")));
            assertTrue(com.elrara.ahura.utils.FileManager.getBoolean("vpnStopRequested", false));
            assertFalse("the ad VPN was stopped", CoreManager.core.getIsRunning());
            assertFalse(splash.vpnReady);
            assertFalse(splash.awaitingSecondAd);
        } finally {
            // Runs even when an assertion fails, so the port is freed for later tests.
            web.stop(0);
        }
    }

    /**
     * Every ads server answers the test dead: the splash goes on to the main screen at once, without
     * the ad VPN or ads.
     */
    @Test
    public void everyAdsServerDeadGoesOnWithoutTheAdVpn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.elrara.ahura.Host.prepare(app);
        // Binds to a free port and closes the socket at once. The port number is kept, with
        // nothing listening on it, so every delay test against it fails.
        int dead;
        try (ServerSocket s = new ServerSocket(0)) {
            dead = s.getLocalPort();
        }
        // The delay test and both server links point to the dead port, so no ads server can pass.
        com.elrara.ahura.utils.FileManager.putString("delayTestUrl", "http://127.0.0.1:" + dead + "/generate_204");
        serveAdsServers(link(dead, "DE-Ads"), link(dead, "P-FI-Ads"));
        int logged = events(app, 0).size();
        // Under Robolectric, uptimeMillis follows the simulated clock that idleFor advances. The
        // 15-second bound is therefore on simulated time spent before MainActivity starts.
        long startedAt = android.os.SystemClock.uptimeMillis();
        Robolectric.buildActivity(SplashActivity.class).setup();
        List<String> services = runToMain(app);
        assertTrue("no waiting out connectSplashTimeout", android.os.SystemClock.uptimeMillis() - startedAt < 15_000);
        assertTrue(services.toString(), services.contains("com.elrara.ahura.service.V2RayTestService:89"));
        assertFalse(services.toString(), services.toString().contains("V2RayVpnService"));
        // Null only because forgetThePick cleared it after the previous test; here no server was
        // picked.
        assertNull(CoreManager.lastStats);
        assertFalse(events(app, logged).contains("ad_sp_failed_load"));
    }
}
