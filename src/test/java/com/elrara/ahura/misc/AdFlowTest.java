/*
 * Runs the splash screen against a local API server whose data gains an ads config pointing at an
 * open local socket and turns ad settings on. It then opens the main screen from the intent the
 * splash starts. A capsule tap starts the ads probe; the test waits for it, gives delays to
 * servers with none, starts the VPN service itself when its intent appears and answers the flow's
 * network watch with the device network. It then checks that the flow passed STARTING and SETTLING
 * back to IDLE, that a key-53 service broadcast released the lease sent with the VPN start, and
 * that the logged ac_done outcome is LOAD_FAILED. resetStatics clears the shared controller and
 * probe state and stops the VPN and the core loop.
 */
package com.elrara.ahura.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import app.config.ServerConfigStore;
import app.ping.ServerSelectionFragment;
import app.startup.AcStage;
import app.startup.AcState;
import app.startup.AdFlowController;
import app.startup.AdsProbe;
import com.elrara.ahura.ui.MainActivity;
import com.elrara.ahura.ui.SplashActivity;
import com.elrara.ahura.utils.FileManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A capsule tap on the main screen probes the ads servers, connects with an ads lease,
 * and the in-app ad flow runs its stages to the no-ad end, handing the lease back.
 */
@RunWith(RobolectricTestRunner.class)
public class AdFlowTest {

    @After
    public void resetStatics() {
        // The controller and the probe keep their state in static fields, so both are reset after
        // each test; the probe is reset while holding its own lock.
        AdFlowController.state.stage = AcStage.IDLE;
        AdFlowController.reset();
        synchronized (AdsProbe.lock) {
            AdsProbe.reset();
        }
        System.clearProperty("ahura.update.url");
        if (app.autoswitch.CoreManager.service != null) {
            app.autoswitch.CoreManager.service.stopVpn(true);
        }
        app.autoswitch.CoreManager.core.stopLoop();
    }

    /**
     * Runs the main looper for the given looper time, then sleeps 20 ms in real time so work on
     * other threads can move on.
     */
    private static void idle(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(20);
    }

    @Test
    public void connectWithAdsLeaseRunsTheFlowToItsNoAdEnd() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        com.elrara.ahura.Host.prepare(application);
        System.setProperty("ahura.update.url", "http://127.0.0.1:1/none");
        HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Replies 204 with no body; it becomes delayTestUrl below, so delay tests reach this local
        // server.
        web.createContext("/generate_204", x -> { x.sendResponseHeaders(204, -1); x.close(); });
        web.start();
        // A listening socket on a free port gives the ads config an address that accepts
        // connections; try-with-resources closes it.
        try (ServerSocket adsServer = new ServerSocket(0)) {
            JsonObject data = apiserver.LocalApiServer.readData(apiserver.LocalApiServer.dataFile());
            JsonObject imp = data.getAsJsonObject("import");
            JsonArray ads = new JsonArray();
            // Copies the first import config with its :10801 port swapped for the socket's port,
            // as the only adsNormalConfig.
            ads.add(imp.getAsJsonArray("config").get(0).getAsString().replace(":10801", ":" + adsServer.getLocalPort()));
            imp.add("adsNormalConfig", ads);
            JsonObject settings = imp.getAsJsonObject("settings");
            settings.addProperty("isAcAd", true);
            settings.addProperty("acToken", "ca-app-pub-0000000000000000/0000000003");
            // Turns the ad flow on with no wait before activation; the assertions expect the
            // connect to take an ads lease.
            settings.addProperty("timeForActivateAds", 0);
            apiserver.LocalApiServer.start(data, 0);
            Robolectric.buildActivity(SplashActivity.class).setup();
            Intent main = null;
            // Up to 600 tries, each 100 ms of looper plus 20 ms of sleep, for the splash to start
            // its next activity.
            for (int t = 0; t < 600 && main == null; t++) {
                idle(100);
                main = shadowOf(application).getNextStartedActivity();
            }
            assertNotNull(main);
            FileManager.putString("delayTestUrl", "http://127.0.0.1:" + web.getAddress().getPort() + "/generate_204");
            MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
            idle(3000);
            ServerSelectionFragment page = null;
            for (Object f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof ServerSelectionFragment) page = (ServerSelectionFragment) f;
            }
            // The network that is active before the VPN comes up; it is handed to the watch's
            // callback later.
            android.net.Network deviceNetwork = application.getSystemService(android.net.ConnectivityManager.class).getActiveNetwork();
            page.binding.capsule.performClick();
            idle(100);
            // on a device the sweep takes seconds, long enough for the local ads-server probe to end
            kotlinx.coroutines.Job probe = AdsProbe.job;
            // Waits in real time, up to 200 × 50 ms, while the probe job is still active; a null
            // job skips the wait.
            for (int t = 0; t < 200 && probe != null && probe.isActive(); t++) Thread.sleep(50);
            AcState state = AdFlowController.state;
            List<AcStage> seen = new ArrayList<>();
            Intent service = null;
            // Up to 400 rounds: note the stage, give delays to servers, start the VPN service from
            // its intent, answer the network watch, and stop once the VPN runs and the flow is
            // IDLE.
            for (int t = 0; t < 400; t++) {
                // A stage is added only when it differs from the last one noted, so seen holds the
                // transitions in order.
                if (seen.isEmpty() || seen.get(seen.size() - 1) != state.stage) seen.add(state.stage);
                if (service == null) {
                    for (Object s : activity.getAppViewModel().servers) {
                        String guid = ((com.elrara.ahura.dto.ServersCache) s).getGuid();
                        // Only servers with no stored info get 40 ms, so delays already stored are
                        // kept.
                        if (ServerConfigStore.getAffiliationInfo(guid) == null) {
                            ((com.tencent.mmkv.MMKV) ServerConfigStore.storage.getValue()).encode(guid,
                                    ServerConfigStore.serializer.toJson(new com.elrara.ahura.dto.ServerAffiliationInfo(40)));
                        }
                    }
                    Intent next = shadowOf(application).getNextStartedService();
                    if (next != null && next.getComponent().getClassName().endsWith("V2RayVpnService")) {
                        service = next;
                        // The network is marked up before the service is created and given its
                        // start command.
                        com.elrara.ahura.Host.vpnNetworkComesUp(application);
                        Robolectric.buildService(com.elrara.ahura.service.V2RayVpnService.class, service).create().startCommand(0, 1);
                    }
                }
                app.startup.NetworkWatch watch = AdFlowController.networkWatch;
                if (watch != null && watch.armed && watch.network == null) {
                    // the device hands the watch's network request its own (non-VPN) network
                    ((android.net.ConnectivityManager.NetworkCallback) watch.callback).onAvailable(deviceNetwork);
                }
                // The flow already reads IDLE before it starts, so the loop ends only once the
                // service has also started.
                if (service != null && state.stage == AcStage.IDLE) break;
                idle(100);
            }
            assertNotNull("the connect started the VPN", service);
            String lease = service.getStringExtra("ads_lease");
            assertNotNull("the connect took an ads lease", lease);
            assertEquals(AcStage.IDLE, state.stage);
            assertTrue(seen.toString(), seen.contains(AcStage.STARTING) && seen.contains(AcStage.SETTLING));
            // leaseId must be cleared once the lease is handed back.
            assertNull(state.leaseId);
            String released = null;
            // Keeps the content of the last key-53 broadcast on the service action, which must
            // equal the lease the VPN start carried.
            for (Intent i : shadowOf(application).getBroadcastIntents()) {
                if ("com.elrara.ahura.action.service".equals(i.getAction()) && i.getIntExtra("key", 0) == 53) {
                    released = (String) i.getSerializableExtra("content");
                }
            }
            assertEquals(lease, released);
            String outcome = null;
            for (com.google.firebase.analytics.FirebaseAnalytics.Event e
                    : com.google.firebase.analytics.FirebaseAnalytics.getInstance(application).getLoggedEvents()) {
                // Keeps the outcome of the last ac_done event logged.
                if (e.name.equals("ac_done")) outcome = e.params.getString("outcome");
            }
            assertEquals("LOAD_FAILED", outcome);
        } finally {
            web.stop(0);
        }
    }
}
