/*
 * Checks that the splash flow's config check sends a failed server's report to the local API
 * server as an invalid_configs request. The test prepares the host, loads the configs and calls
 * checkConfigApi with a server label. It then polls the current LocalApiServer for recorded
 * reports. tearDown stops whichever server is current, so the next test starts without one.
 */
package com.elrara.ahura.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import apiserver.LocalApiServer;
import app.config.ConfigSource;
import app.startup.SplashFlowKt;
import com.elrara.ahura.Host;
import com.elrara.ahura.ui.MainActivity;
import java.util.ArrayList;
import java.util.List;
import okhttp3.OkHttpClient;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A failed server's report goes out as the API's invalid_configs request. */
@RunWith(RobolectricTestRunner.class)
public class InvalidConfigReportTest {

    @After
    public void tearDown() {
        // The null check lets teardown run even when no server is current.
        LocalApiServer api = LocalApiServer.current();
        if (api != null) {
            api.stop();
        }
    }

    @Test
    public void invalidConfigReportReachesTheApi() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Host.prepare(context);
        ArrayList<String> hosts = ConfigSource.loadConfigs(context);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        SplashFlowKt.checkConfigApi(0, new OkHttpClient(), context, activity, "Germany 1 - 10.9.8.7", hosts);
        List<LocalApiServer.Seen> reports = LocalApiServer.current().invalidConfigReports();
        // Polls every 50 ms, at most 100 times (about 5 s of real time), and stops as soon as a
        // report is recorded.
        for (int i = 0; i < 100 && reports.isEmpty(); i++) {
            Thread.sleep(50);
            reports = LocalApiServer.current().invalidConfigReports();
        }
        // Exactly one report is expected, with the label passed above as its Server header and a
        // path ending in /sub.
        assertEquals(1, reports.size());
        assertEquals("Germany 1 - 10.9.8.7", reports.get(0).header("Server"));
        assertTrue(reports.get(0).path.endsWith("/sub"));
    }
}
