/*
 * Runs the splash flow against a local API server whose ads config points at a local listening
 * socket, then launches the ads probe coroutine directly and checks that it measured that one
 * server and ranked it best. The probe keeps its state in statics (active flag, generation, server
 * count, results) guarded by AdsProbe.lock. Each test resets that state under the lock, and so
 * does resetStatics afterwards, so no test sees another's results.
 */
package com.elrara.ahura.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import app.startup.AdsProbe;
import app.startup.AdsProbeStarter;
import app.startup.SplashFlowKt;
import com.elrara.ahura.ui.SplashActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.net.ServerSocket;
import java.time.Duration;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ads servers of the API answer are measured and ranked. */
@RunWith(RobolectricTestRunner.class)
public class AdsProbeTest {

    @After
    public void resetStatics() {
        // The reset runs under the same lock the test uses to set up the probe, so it never
        // interleaves with a concurrent change to the statics.
        synchronized (AdsProbe.lock) {
            AdsProbe.reset();
        }
    }

    @Test
    public void adsServersFromTheApiAreMeasuredAndRanked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.elrara.ahura.Host.prepare(app);
        // Port 0 lets the system pick a free port. The socket only has to accept connections for
        // the probe to time them.
        try (ServerSocket adsServer = new ServerSocket(0)) {
            JsonObject data = apiserver.LocalApiServer.readData(apiserver.LocalApiServer.dataFile());
            JsonObject imp = data.getAsJsonObject("import");
            JsonArray ads = new JsonArray();
            ads.add(imp.getAsJsonArray("config").get(0).getAsString().replace(":10801", ":" + adsServer.getLocalPort()));
            imp.add("adsNormalConfig", ads);
            apiserver.LocalApiServer.start(data, 0);
            Robolectric.buildActivity(SplashActivity.class).setup();
            Intent next = null;
            // Up to 600 rounds each advance the main looper by 100 ms and also sleep 100 ms of
            // real time, so background threads can progress. The loop stops as soon as the splash
            // screen starts its next activity.
            for (int t = 0; t < 600 && next == null; t++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
                next = shadowOf(app).getNextStartedActivity();
            }
            assertNotNull(next);
            // the delay test URL is on the internet; here a local server answers it
            com.sun.net.httpserver.HttpServer web = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
            web.createContext("/generate_204", x -> { x.sendResponseHeaders(204, -1); x.close(); });
            web.start();
            com.elrara.ahura.utils.FileManager.putString("delayTestUrl", "http://127.0.0.1:" + web.getAddress().getPort() + "/generate_204");

            int generation;
            // Reset, activation and reading the generation happen in one locked block, so the
            // generation handed to the starter belongs to the state just reset.
            synchronized (AdsProbe.lock) {
                AdsProbe.reset();
                AdsProbe.active = true;
                generation = AdsProbe.generation;
            }
            Job job = BuildersKt.launch(AdsProbe.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    new AdsProbeStarter(app, generation, 1500, null));
            // The job is polled for at most 100 × 100 ms, about 10 s of real time, instead of
            // being joined.
            for (int t = 0; t < 100 && job.isActive(); t++) Thread.sleep(100);
            assertEquals(1, AdsProbe.serverCount);
            assertEquals(1, AdsProbe.results.size());
            long ms = AdsProbe.results.get(0).getSecond();
            assertTrue(ms > 0);
            // With a single result, bestResult has only the first entry's server to return.
            assertEquals(AdsProbe.results.get(0).getFirst(), SplashFlowKt.bestResult(AdsProbe.results));
            web.stop(0);
        }
    }
}
