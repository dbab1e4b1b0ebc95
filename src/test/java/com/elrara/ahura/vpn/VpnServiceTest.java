/*
 * Drives the VPN service and core under Robolectric through the same entry points the app uses.
 * connect() stores the selected server, calls CoreManager.startVpn and runs the service intent it
 * produced; send() broadcasts keyed messages on the service channel; toUi() and notifications()
 * read back what reached the activity channel and the notification manager. setUp starts a
 * loopback HTTP server answering 204 and points delayTestUrl at it, so servers built on livePort
 * are expected to pass delay tests and those on deadPort() to fail. CoreManager state is static
 * and shared across tests, so tearDown stops any running service, idles, and stops the core loop
 * before closing the HTTP server.
 */
package com.elrara.ahura.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import com.elrara.ahura.Host;
import com.elrara.ahura.ShadowVpnServiceBuilder;
import com.elrara.ahura.dto.EConfigType;
import com.elrara.ahura.dto.ServerConfig;
import com.elrara.ahura.service.V2RayVpnService;
import com.elrara.ahura.utils.FileManager;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mmkv.MMKV;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import app.config.V2RayHelper;
import app.autoswitch.CoreManager;
import app.autoswitch.TunnelWatchdog;
import app.config.ServerConfigStore;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

/** The VPN service and core, driven as the app drives them: startVpn, the service channel, the core's callbacks. */
@RunWith(RobolectricTestRunner.class)
public class VpnServiceTest {
    /**
     * Action of the service channel; send() addresses broadcasts to it, restricted to this app's
     * package.
     */
    private static final String SERVICE = "com.elrara.ahura.action.service";
    private Application app;
    private HttpServer http;
    /**
     * Port of the local 204 server; addServer with this port builds a server the tests expect to
     * answer delay tests.
     */
    private int livePort;
    /**
     * Service from the latest connect(), kept for assertions on sessionActive, vpnInterface,
     * underlyingNetwork and its shadow.
     */
    private V2RayVpnService svc;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        FileManager.e(app);
        // Port 0 lets the OS choose a free port, which is read back into livePort once the server
        // has started.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A length of -1 tells HttpServer to send no body, so the delay test sees a bare 204.
        http.createContext("/generate_204", ex -> { ex.sendResponseHeaders(204, -1); ex.close(); });
        http.start();
        livePort = http.getAddress().getPort();
        FileManager.putString("delayTestUrl", "http://127.0.0.1:" + livePort + "/generate_204");
    }

    @After
    public void tearDown() throws Exception {
        // CoreManager.service is null once a session has stopped (assertStopped checks this), so
        // only a live service is stopped here.
        if (CoreManager.service != null) {
            CoreManager.service.stopVpn(true);
        }
        // Gives the stop's posted main-looper work time to run before the core loop is shut down.
        idle(300);
        CoreManager.core.stopLoop();
        http.stop(0);
    }

    /**
     * Binds a free port and closes it at once, so the returned port is very likely unbound and a
     * server built on it fails its delay test.
     */
    static int deadPort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** Adds a custom server whose proxy is 127.0.0.1:port, as the server list stores it. */
    static String addServer(String remarks, int port) {
        // encodeServerConfig with an empty guid returns the guid the config is stored under; the
        // raw JSON is then stored under that same guid.
        ServerConfig cfg = ServerConfig.Companion.create(EConfigType.CUSTOM);
        cfg.setRemarks(remarks);
        String guid = ServerConfigStore.encodeServerConfig("", cfg);
        String raw = "{\"log\":{},\"inbounds\":[{\"port\":10808,\"protocol\":\"socks\",\"tag\":\"socks\"}],"
                + "\"outbounds\":[{\"protocol\":\"vless\",\"tag\":\"proxy\",\"settings\":{\"vnext\":[{\"address\":\"127.0.0.1\",\"port\":"
                + port + "}]}},{\"protocol\":\"freedom\",\"tag\":\"direct\"}]}";
        // The same store ID and mode are used wherever tests read or overwrite raw configs, such
        // as the invalid JSON in failedSwitchRestoresThePreviousServer.
        MMKV.mmkvWithID("SERVER_RAW", 2).encode(guid, raw);
        return guid;
    }

    /** Stores a stale delay for guid, so a sweep's fresh result is seen replacing it. */
    static void staleDelay(String guid) {
        com.elrara.ahura.dto.ServerAffiliationInfo info = new com.elrara.ahura.dto.ServerAffiliationInfo(0L, 1, null);
        // -9 is a value no sweep writes (results are either >= 0 or -1), so
        // cancelKeyDropsThePendingSweepResults can tell an untouched entry by it.
        info.setTestDelayMillis(-9L);
        ((MMKV) ServerConfigStore.storage.getValue()).encode(guid, ServerConfigStore.serializer.toJson(info));
    }

    /**
     * Each step advances the main looper by 50 ms and also sleeps 50 ms of real time, so both
     * posted main-thread work and background threads progress. ms is rounded down to a multiple of
     * 50: idle(120) runs two steps, and idle(30) runs none.
     */
    static void idle(int ms) throws Exception {
        for (int i = 0; i < ms / 50; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** Activity-channel messages sent so far, as "key=content". */
    List<String> toUi() {
        List<String> out = new ArrayList<>();
        // Returns every broadcast since start or the last clearBroadcastIntents, which is why some
        // tests clear the list before checking it.
        for (Intent i : Shadows.shadowOf(app).getBroadcastIntents()) {
            if ("com.elrara.ahura.action.activity".equals(i.getAction())) {
                Object content = i.getExtras().get("content");
                // A missing key reads as -1. A long[] content appears as "stats" plus its length,
                // so a three-element array gives "91=stats3", and an empty string gives "11=".
                out.add(i.getIntExtra("key", -1) + "=" + (content instanceof long[] ? "stats" + ((long[]) content).length : content));
            }
        }
        return out;
    }

    boolean uiGot(int key) {
        for (String s : toUi()) {
            // Matching on key plus "=" keeps key 4 from matching a "41=" message.
            if (s.startsWith(key + "=")) {
                return true;
            }
        }
        return false;
    }

    void send(int key, java.io.Serializable content) throws Exception {
        app.sendBroadcast(new Intent(SERVICE).setPackage(app.getPackageName()).putExtra("key", key).putExtra("content", content));
        // Idles so the service's receiver has handled the message before the caller asserts.
        idle(200);
    }

    /** startVpn for the selected server, then the service the app asked for is run. */
    V2RayVpnService connect(String guid) throws Exception {
        // The guid is stored as the selected server before startVpn, and the tests then expect it
        // as activeServerGuid.
        CoreManager.getMainStorage().encode("SELECTED_SERVER", guid);
        CoreManager.startVpn(app, "main", null);
        // Robolectric only records startService calls, so the test checks that the intent targets
        // V2RayVpnService and then creates and starts that service itself.
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(V2RayVpnService.class.getName(), started.getComponent().getClassName());
        ServiceController<V2RayVpnService> sc = Robolectric.buildService(V2RayVpnService.class, started).create();
        sc.startCommand(0, 1);
        svc = sc.get();
        // Leaves time for the core, tunnel and notification to come up before callers assert.
        idle(1500);
        return svc;
    }

    List<String> notifications() {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        List<String> out = new ArrayList<>();
        // Each notification becomes "title / text", which the tests match by substring or regex.
        for (Notification n : Shadows.shadowOf(nm).getAllNotifications()) {
            out.add(Shadows.shadowOf(n).getContentTitle() + " / " + Shadows.shadowOf(n).getContentText());
        }
        return out;
    }

    @Test
    public void connectStartsCoreTunnelNotificationAndTellsUi() throws Exception {
        String a = addServer("Server A", livePort);
        // Flag 0 is Base64.DEFAULT; the package is also installed so the tunnel is expected to
        // list it as "disallowed".
        FileManager.putString("directApps", android.util.Base64.encodeToString("[\"com.other.browser\"]".getBytes(), 0));
        android.content.pm.PackageInfo browser = new android.content.pm.PackageInfo();
        browser.packageName = "com.other.browser";
        Shadows.shadowOf(app.getPackageManager()).installPackage(browser);
        connect(a);
        assertTrue(CoreManager.core.getIsRunning());
        assertEquals(a, CoreManager.activeServerGuid);
        // the core runs A's config: its delay test goes through A's (live) server
        assertTrue(CoreManager.core.measureDelay(FileManager.getString("delayTestUrl", "")) >= 0);
        assertTrue(svc.sessionActive);
        assertNotNull(svc.vpnInterface);
        List<String> tun = ShadowVpnServiceBuilder.lastEstablished();
        // lastEstablished lists the builder calls of the last established tunnel, which is printed
        // on failure.
        assertTrue(String.valueOf(tun), tun.containsAll(java.util.Arrays.asList(
                "address 26.26.26.1/30", "route 0.0.0.0/0", "disallowed com.other.browser")));
        assertTrue(tun.toString().contains("dns "));
        assertTrue(hev.htproxy.TProxyService.isRunning());
        assertNotNull(Shadows.shadowOf(svc).getLastForegroundNotification());
        assertTrue(notifications().toString(), notifications().toString().contains("Server A"));
        assertTrue(toUi().toString(), uiGot(31));
    }

    private void assertStopped() {
        assertFalse(CoreManager.core.getIsRunning());
        assertNull(CoreManager.service);
        assertTrue(Shadows.shadowOf(svc).isStoppedBySelf());
        assertFalse(svc.sessionActive);
        assertFalse(notifications().toString(), notifications().toString().contains("VPN is on"));
    }

    @Test
    public void disconnectFromTheApp() throws Exception {
        connect(addServer("Server A", livePort));
        // Sends key 4 with false; the session is expected to stop and answer with a key 41
        // message.
        send(4, false);
        assertStopped();
        assertTrue(toUi().toString(), uiGot(41));
        // A second stopVpn after the session has ended must leave the core stopped and must not
        // throw.
        svc.stopVpn(true);
        assertFalse(CoreManager.core.getIsRunning());
    }

    @Test
    public void disconnectFromTheNotificationAction() throws Exception {
        connect(addServer("Server A", livePort));
        Notification n = Shadows.shadowOf(svc).getLastForegroundNotification();
        // Fires the first action of the foreground notification through its PendingIntent; the
        // outcome must match a stop requested from the app.
        n.actions[0].actionIntent.send();
        idle(500);
        assertStopped();
    }

    @Test
    public void watchdogGivesUpAfterTheTunnelKeepsEnding() throws Exception {
        connect(addServer("Server A", livePort));
        // With a limit of 3, each of the first three invocations leaves the core running, and the
        // fourth ends the session and sends key 32.
        TunnelWatchdog ended = new TunnelWatchdog(svc, 3);
        for (int i = 0; i < 3; i++) {
            ended.invoke();
            idle(300);
            assertTrue(CoreManager.core.getIsRunning());
        }
        ended.invoke();
        idle(500);
        assertStopped();
        assertTrue(uiGot(32));
    }

    @Test
    public void statusQueryAnswersStoppedThenRunning() throws Exception {
        app.vpn.MainViewModel before = new app.vpn.MainViewModel(app);
        before.initialize();
        idle(300);
        // Before any connect, the first view model's status query leaves receiverState false.
        assertEquals(Boolean.FALSE, before.receiverState.getValue());
        connect(addServer("Server A", livePort));
        // Clears earlier broadcasts so only the answer to the second view model's query is
        // counted: exactly "11=".
        Shadows.shadowOf(app).clearBroadcastIntents();
        app.vpn.MainViewModel after = new app.vpn.MainViewModel(app);
        after.initialize();
        idle(300);
        assertEquals(java.util.Collections.singletonList("11="), toUi());
        assertEquals(Boolean.TRUE, after.receiverState.getValue());
    }

    @Test
    public void statusQueryBeforeAnyConnectIsAnsweredStopped() throws Exception {
        app.vpn.MainViewModel vm = new app.vpn.MainViewModel(app);
        vm.initialize();
        idle(300);
        // With no service, the query is answered "12=", and it does not start a service.
        assertEquals(java.util.Collections.singletonList("12="), toUi());
        assertNull(CoreManager.service);
    }

    @Test
    public void switchServerWhileConnected() throws Exception {
        String a = addServer("Server A", livePort), b = addServer("Server B", livePort), c = addServer("Server C", livePort);
        connect(a);
        // Each send of key 51 with a guid is expected to move activeServerGuid to it within the
        // same session, with switchInProgress cleared afterwards.
        send(51, b);
        idle(1500);
        assertEquals(b, CoreManager.activeServerGuid);
        assertTrue(CoreManager.core.getIsRunning());
        send(51, c);
        idle(1500);
        assertEquals(c, CoreManager.activeServerGuid);
        assertTrue(CoreManager.core.getIsRunning());
        assertFalse(CoreManager.switchInProgress);
        assertTrue(svc.sessionActive);
    }

    @Test
    public void failedSwitchRestoresThePreviousServer() throws Exception {
        String a = addServer("Server A", livePort);
        String broken = addServer("Server X", livePort);
        // a config the core rejects: not JSON
        MMKV.mmkvWithID("SERVER_RAW", 2).encode(broken, "{\"outbounds\": [ broken");
        connect(a);
        // Clears earlier logs so only the lines logged during this switch are searched.
        org.robolectric.shadows.ShadowLog.clear();
        send(51, broken);
        idle(2000);
        boolean restored = false;
        for (org.robolectric.shadows.ShadowLog.LogItem l : org.robolectric.shadows.ShadowLog.getLogs()) {
            restored |= l.msg.contains("restored the previous server");
        }
        assertTrue(restored);
        assertTrue(CoreManager.core.getIsRunning());
        assertEquals(a, CoreManager.activeServerGuid);
        // The stored selection is reverted as well, and the delay test then shows the core running
        // A's config again.
        assertEquals(a, CoreManager.getMainStorage().decodeString("SELECTED_SERVER"));
        assertTrue(CoreManager.core.measureDelay(FileManager.getString("delayTestUrl", "")) >= 0);
        assertTrue(svc.sessionActive);
        // A later switch to a good server must still succeed, so the failed switch left no
        // blocking state.
        String b = addServer("Server B", livePort);
        send(51, b);
        idle(1500);
        assertEquals(b, CoreManager.activeServerGuid);
        assertTrue(CoreManager.core.getIsRunning());
    }

    @Test
    public void sessionCountdownEndsTheSession() throws Exception {
        FileManager.putBoolean("isHideTimer", false);
        // putInt takes the value first and the key second.
        FileManager.putInt(600, "timer");
        connect(addServer("Server A", livePort));
        idle(1500);
        // Shortly after a 600-second timer starts, the countdown is expected to read 00:09:5x,
        // followed by the server name.
        assertTrue(notifications().toString(), notifications().toString().matches(".*00:09:5\\d .*Server A.*"));
        // Moves the session end 1.2 s ahead, so the 3 s idle passes it and the session ends.
        CoreManager.sessionEndTime = android.os.SystemClock.elapsedRealtime() + 1200;
        idle(3000);
        assertStopped();
        assertTrue(notifications().toString(), notifications().toString().contains("Your session time is over"));
    }

    @Test
    public void timerCommandsSetTheSessionEnd() throws Exception {
        // With timer 600 and initialTimer 120, key 841 gives 300 remaining, 840 gives 120, 84
        // gives 600, and 87 leaves 600. After timer becomes 900, key 86 gives 900 and pushes the
        // end back by 900 - 600 = 300 s, which is 300000 ms.
        FileManager.putInt(600, "timer");
        FileManager.putInt(120, "initialTimer");
        connect(addServer("Server A", livePort));
        send(841, "");
        assertEquals(Integer.valueOf(300), CoreManager.remainingSeconds);
        send(840, "");
        assertEquals(Integer.valueOf(120), CoreManager.remainingSeconds);
        assertEquals(120, secondsLeft());
        send(84, "");
        assertEquals(Integer.valueOf(600), CoreManager.remainingSeconds);
        assertEquals(600, secondsLeft());
        send(87, "");
        assertEquals(600, secondsLeft());
        FileManager.putInt(900, "timer");
        long end = CoreManager.sessionEndTime;
        send(86, "");
        assertEquals(Integer.valueOf(900), CoreManager.remainingSeconds);
        assertEquals(end + 300_000L, CoreManager.sessionEndTime);
    }

    private static long secondsLeft() {
        // Rounds to the nearest second, so the few milliseconds of test run time do not turn 120
        // into 119.
        return Math.round((CoreManager.sessionEndTime - android.os.SystemClock.elapsedRealtime()) / 1000.0);
    }

    @Test
    public void deadServerIsReplacedSkippingPremium() throws Exception {
        FileManager.putBoolean("isAutoSwitchConfig", true);
        FileManager.putBoolean("isTestConfigActive", true);
        FileManager.putInt(1, "testConfigNumber");
        FileManager.putInt(1000, "testConfigTimeout");
        FileManager.putInt(1000, "maxPing");
        int dead = deadPort();
        // A is dead; B is live but its remarks start with "$-Premium"; C is live. The auto-switch
        // is expected to pass over B and land on C.
        String a = addServer("Server A", dead), b = addServer("$-Premium B", livePort), c = addServer("Server C", livePort);
        connect(a);
        idle(8000);
        assertEquals(c, CoreManager.activeServerGuid);
        assertTrue(CoreManager.core.getIsRunning());
        assertTrue(notifications().toString(), notifications().toString().contains("Switched to Server C"));
    }

    @Test
    public void deadServerWithNoUsableReplacement() throws Exception {
        FileManager.putBoolean("isAutoSwitchConfig", true);
        FileManager.putBoolean("isTestConfigActive", true);
        FileManager.putInt(1, "testConfigNumber");
        FileManager.putInt(1000, "testConfigTimeout");
        FileManager.putInt(1000, "maxPing");
        // Both servers are dead, so the session stays on A with the core running and shows "Server
        // unavailable".
        String a = addServer("Server A", deadPort()), b = addServer("Server B", deadPort());
        connect(a);
        idle(8000);
        assertEquals(a, CoreManager.activeServerGuid);
        assertTrue(CoreManager.core.getIsRunning());
        assertTrue(notifications().toString(), notifications().toString().contains("Server unavailable"));
    }

    @Test
    public void postConnectTestAndTrafficStatsReachTheUi() throws Exception {
        String b = addServer("Server B", livePort);
        connect(addServer("Server A", livePort));
        // Clears the connect's broadcasts so only replies to keys 6, 51 and 90 are checked: a key
        // 61 message and a three-element stats array.
        Shadows.shadowOf(app).clearBroadcastIntents();
        send(6, "");
        send(51, b);
        idle(1500);
        send(90, "");
        assertTrue(toUi().toString(), uiGot(61));
        assertTrue(toUi().toString(), toUi().contains("91=stats3"));
    }

    @Test
    public void latencySweepMeasuresEachServerAndStoresTheResults() throws Exception {
        String a = addServer("Server A", livePort), d = addServer("Server D", deadPort());
        staleDelay(a);
        app.vpn.MainViewModel vm = new app.vpn.MainViewModel(app);
        vm.initialize();
        vm.prepareConnection();
        idle(300);
        Intent sweep = null;
        // getNextStartedService removes each recorded intent in order, so the last key 89 intent
        // is kept and the queue is left empty.
        for (Intent next; (next = Shadows.shadowOf(app).getNextStartedService()) != null; ) {
            if (next.getIntExtra("key", -1) == 89) {
                sweep = next;
            }
        }
        assertNotNull(sweep);
        // The sweep intent is run in V2RayTestService. Each key 71 reply carries a Pair of guid
        // and delay, plus the sweep id of the request.
        Robolectric.buildService(com.elrara.ahura.service.V2RayTestService.class, sweep).create().startCommand(0, 1);
        idle(3000);
        List<String> results = new ArrayList<>();
        for (Intent i : Shadows.shadowOf(app).getBroadcastIntents()) {
            if (i.getIntExtra("key", -1) == 71) {
                kotlin.Pair<?, ?> r = (kotlin.Pair<?, ?>) i.getSerializableExtra("content");
                assertEquals(sweep.getLongExtra("sweep", 0), i.getLongExtra("sweep", -1));
                if (r.getFirst().equals(a) || r.getFirst().equals(d)) {
                    results.add((r.getFirst().equals(a) ? "A" : "D") + ((Long) r.getSecond() >= 0 ? "+" : "-"));
                }
            }
        }
        java.util.Collections.sort(results);
        assertEquals(java.util.Arrays.asList("A+", "D-"), results);
        // The live server's stale -9 is replaced by a delay of at least 0, and the dead server is
        // stored as -1.
        assertTrue(ServerConfigStore.findInfo(a).getTestDelayMillis() >= 0);
        assertEquals(-1L, ServerConfigStore.findInfo(d).getTestDelayMillis());
    }

    @Test
    public void cancelKeyDropsThePendingSweepResults() throws Exception {
        // Replies after 1500 ms, so the sweep is still waiting when the cancel arrives.
        http.createContext("/slow_204", ex -> {
            try { Thread.sleep(1500); } catch (InterruptedException ignored) { }
            ex.sendResponseHeaders(204, -1); ex.close(); });
        FileManager.putString("delayTestUrl", "http://127.0.0.1:" + livePort + "/slow_204");
        String a = addServer("Server A", livePort);
        staleDelay(a);
        app.vpn.MainViewModel vm = new app.vpn.MainViewModel(app);
        vm.initialize();
        vm.prepareConnection();
        idle(300);
        Intent sweep = null;
        for (Intent next; (next = Shadows.shadowOf(app).getNextStartedService()) != null; ) {
            if (next.getIntExtra("key", -1) == 89) {
                sweep = next;
            }
        }
        assertNotNull(sweep);
        ServiceController<com.elrara.ahura.service.V2RayTestService> tests =
                Robolectric.buildService(com.elrara.ahura.service.V2RayTestService.class, sweep).create().startCommand(0, 1);
        // A real sleep without idling lets the sweep start but not finish.
        Thread.sleep(300);
        // The message is expected to be recorded as a started service with key 72, and it is
        // delivered to the same test service as a second start command.
        assertTrue(V2RayHelper.trySendServiceMessage(app, 72, "", null));
        Intent cancel = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(72, cancel.getIntExtra("key", -1));
        tests.withIntent(cancel).startCommand(0, 2);
        idle(3500);
        // No key 71 result for A may be broadcast, and its stored delay must still be the stale
        // -9.
        for (Intent i : Shadows.shadowOf(app).getBroadcastIntents()) {
            if (i.getIntExtra("key", -1) == 71) {
                assertNotEquals(a, ((kotlin.Pair<?, ?>) i.getSerializableExtra("content")).getFirst());
            }
        }
        assertEquals(-9L, ServerConfigStore.findInfo(a).getTestDelayMillis());
    }

    @Test
    public void inProcessSweepStoresTheResults() throws Exception {
        String a = addServer("Server A", livePort), d = addServer("Server D", deadPort());
        staleDelay(a);
        app.vpn.MainViewModel vm = new app.vpn.MainViewModel(app);
        vm.initialize();
        // lastId and the coroutine's id are both 77; the sweep runs on the IO dispatcher in the
        // view model's scope and must store the same results as the service sweep.
        vm.idGenerator.lastId = 77L;
        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(vm), kotlinx.coroutines.Dispatchers.getIO(),
                kotlinx.coroutines.CoroutineStart.DEFAULT, new app.vpn.PingSweepCoroutine(vm, new ArrayList<>(java.util.Arrays.asList(a, d)), 77L, null));
        idle(3000);
        assertTrue(ServerConfigStore.findInfo(a).getTestDelayMillis() >= 0);
        assertEquals(-1L, ServerConfigStore.findInfo(d).getTestDelayMillis());
    }

    @Test
    public void testServiceMeasuresASingleConfig() throws Exception {
        String a = addServer("Server A", livePort);
        String raw = MMKV.mmkvWithID("SERVER_RAW", 2).decodeString(a);
        ServiceController<com.elrara.ahura.service.V2RayTestService> tests =
                Robolectric.buildService(com.elrara.ahura.service.V2RayTestService.class).create();
        // Key 7 with a Pair of label and raw config and sweep 5 must produce exactly one reply,
        // "one+5": the label, a delay of at least 0, and the echoed sweep id.
        tests.withIntent(new Intent().putExtra("key", 7).putExtra("content", new kotlin.Pair<>("one", raw)).putExtra("sweep", 5L)).startCommand(0, 1);
        idle(1500);
        List<String> got = new ArrayList<>();
        for (Intent i : Shadows.shadowOf(app).getBroadcastIntents()) {
            if (i.getIntExtra("key", -1) == 71) {
                kotlin.Pair<?, ?> r = (kotlin.Pair<?, ?>) i.getSerializableExtra("content");
                got.add(r.getFirst() + ((Long) r.getSecond() >= 0 ? "+" : "-") + i.getLongExtra("sweep", -1));
            }
        }
        assertEquals(java.util.Collections.singletonList("one+5"), got);
    }

    @Test
    public void followsTheDefaultNetwork() throws Exception {
        connect(addServer("Server A", livePort));
        android.net.ConnectivityManager cm = app.getSystemService(android.net.ConnectivityManager.class);
        android.net.Network first = cm.getActiveNetwork();
        android.net.Network other = org.robolectric.shadows.ShadowNetwork.newInstance(4242);
        long before = CoreManager.lastSwitchTime;
        // Each registered callback is told of the current network and then a new one; the service
        // must follow the latest and advance lastSwitchTime.
        for (android.net.ConnectivityManager.NetworkCallback cb : Shadows.shadowOf(cm).getNetworkCallbacks()) {
            cb.onAvailable(first);
            cb.onAvailable(other);
        }
        assertEquals(other, svc.underlyingNetwork);
        assertTrue(CoreManager.lastSwitchTime > before);
    }
}
