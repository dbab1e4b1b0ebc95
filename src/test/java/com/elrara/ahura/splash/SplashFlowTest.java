/*
 * Runs SplashActivity from launch against the LocalApiServer that SplashTestBase prepares. Each
 * test advances the looper with SplashRun.until and then reads back the server's recorded
 * requests, the values stored in FileManager, the shown dialog and the started activity. serve
 * replaces one key of the served data before the activity is built, so a test can make the server
 * list fail, or answer "data" with maintenance or an update. subTypes turns the recorded /sub
 * requests into their Type headers, so the order in which the splash asks for things can be
 * compared.
 */
package com.elrara.ahura.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import apiserver.LocalApiServer;
import com.elrara.ahura.Host;
import com.elrara.ahura.R;
import com.elrara.ahura.ui.MainActivity;
import com.elrara.ahura.ui.SplashActivity;
import com.elrara.ahura.ui.capsule.CapStepGauge;
import com.elrara.ahura.utils.FileManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The splash flow from the launcher, against the local API server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SplashFlowTest extends SplashTestBase {


    /**
     * Takes the Type header of each /sub request, in the order the requests arrived. A normal run
     * gives ["data", "import"].
     */
    private static List<String> subTypes() {
        List<String> types = new ArrayList<>();
        for (LocalApiServer.Seen seen : LocalApiServer.current().requests()) {
            if (seen.path.equals("/sub")) types.add(seen.header("Type"));
        }
        return types;
    }

    private static void serve(String key, String json) {
        // Works on a deep copy and replaces the whole object with setData, so the object the
        // server currently holds is never edited in place.
        JsonObject data = LocalApiServer.current().data().deepCopy();
        data.add(key, JsonParser.parseString(json));
        LocalApiServer.current().setData(data);
    }

    @Test
    public void initShowsTheLayoutAndTheGaugeStepsAdvance() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Set<String> labels = new LinkedHashSet<>();
        assertTrue(SplashRun.until(() -> {
            // The binding is null until the layout is inflated, so each tick checks it before
            // reading the gauge.
            CapStepGauge gauge = splash.viewBinding == null ? null : splash.getBinding().stepGauge;
            if (gauge != null && gauge.getVisibility() == View.VISIBLE && gauge.targetStep() >= 0) {
                // Records the label of the gauge's target step on every tick. The LinkedHashSet
                // drops repeats and keeps first-seen order, so iterator().next() is the first
                // label shown.
                labels.add(gauge.getSteps().get(gauge.targetStep()));
            }
            return mainStarted();
        }, 40));
        assertEquals(4, splash.getBinding().stepGauge.getSteps().size());
        assertEquals(app.getString(R.string.splash_init), labels.iterator().next());
        assertTrue("steps shown " + labels, labels.size() >= 2);
    }

    @Test
    public void geoAndServerListAreFetchedParsedAndStored() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(SplashRun.until(SplashFlowTest::mainStarted, 40));
        List<LocalApiServer.Seen> seen = LocalApiServer.current().requests();
        // The geo request comes first, before any /sub request.
        assertEquals("/geo", seen.get(0).path);
        assertEquals(List.of("data", "import"), subTypes());
        LocalApiServer.Seen importRequest = seen.get(seen.size() - 1);
        assertEquals(app.getPackageName(), importRequest.header("Package-Name"));
        assertEquals(FileManager.getString("uuid", ""), importRequest.header("Device-ID"));
        // The server links are stored Base64-encoded. Decoding them shows the remarks after each
        // '#'.
        String links = new String(Base64.getDecoder().decode(FileManager.getString("configs", "")));
        assertTrue(links, links.contains("#DE-Frankfurt") && links.contains("#@-US-Public"));
        // Both values come from the served data and are stored during the flow.
        assertEquals(1500, FileManager.getInt("maxPing"));
        assertEquals("external", FileManager.getString("api_tier", ""));
    }

    @Test
    public void failingServerListAsksEachHostInTurnThenTakesTheErrorPath() throws Exception {
        // Replaces the import answer with a bare JSON string instead of an object, so every host's
        // answer fails the same way.
        serve("import", "\"not served\"");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // lazyValue holds the list of hosts. At least two are needed to show that they are asked
        // in turn.
        int hosts = ((List<?>) splash.lazyValue.getValue()).size();
        assertTrue(hosts >= 2);
        // With every host failing, the internet probe decides: offline -> the retry card, online -> maintenance.
        assertTrue(SplashRun.until(() -> ShadowDialog.getLatestDialog() != null
                || splash.getBinding().surface.getVisibility() == View.VISIBLE && subTypes().size() > hosts, 40));
        // One data request, then one import per host. With 3 hosts, for example, this gives [data,
        // import, import, import].
        List<String> expected = new ArrayList<>(List.of("data"));
        for (int i = 0; i < hosts; i++) expected.add("import");
        assertEquals(expected, subTypes());
        assertFalse(mainStarted());
        // A failed list stores nothing: configs stays at its empty default.
        assertEquals("", FileManager.getString("configs", ""));
        // Which of the two endings appears depends on the internet probe, as the comment above
        // says. Each branch checks the text for its own ending.
        if (ShadowDialog.getLatestDialog() != null) {
            TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.alert_title);
            assertEquals(app.getString(2131886260), title.getText().toString());
        } else {
            assertEquals(app.getString(2131886223), splash.getBinding().statusText.getText().toString());
        }
    }

    @Test
    public void maintenanceAnswerShowsItsDialogAndStops() throws Exception {
        serve("data", "{\"type\":\"maintenance\",\"version\":0,\"appUrl\":\"\",\"optionalUpdate\":false,\"message\":\"\"}");
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(SplashRun.until(() -> ShadowDialog.getLatestDialog() != null, 30));
        // Runs three more seconds, which should move nothing forward, before the state is checked.
        SplashRun.until(() -> false, 3);
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.alert_title);
        assertEquals(app.getString(2131886260), title.getText().toString());
        assertFalse(mainStarted());
        // Only the data request is made; maintenance stops the flow before the import.
        assertEquals(List.of("data"), subTypes());
    }

    @Test
    public void updateAnswerShowsTheUpdateDialogWithTheAppUrl() throws Exception {
        serve("data", "{\"type\":\"hasUpdate\",\"version\":20299999,\"appUrl\":\"https://example.org/ahura.apk\","
                + "\"optionalUpdate\":false,\"message\":\"new\",\"inAppUpdate\":false,\"nativeUpdate\":true}");
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(SplashRun.until(() -> ShadowDialog.getLatestDialog() != null, 30));
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.alert_title);
        assertEquals(app.getString(R.string.updater_alert_title), title.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_ok).performClick();
        SplashRun.until(() -> false, 1);
        Intent view = SplashRun.started();
        assertNotNull(view);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/ahura.apk", view.getDataString());
    }

    @Test
    public void pushLinkOpensTheLinkAndFinishes() {
        // A url extra makes the splash open that link and finish without starting its init work,
        // so initJob stays null.
        Intent launch = new Intent(app, SplashActivity.class).putExtra("url", "https://example.org/news");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent view = SplashRun.started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/news", view.getDataString());
        assertTrue(splash.isFinishing());
        assertNull(splash.initJob);
    }

    @Test
    public void handsOnToMainPassingOpenPremium() throws Exception {
        Intent launch = new Intent(app, SplashActivity.class).putExtra("openPremium", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertTrue(SplashRun.until(SplashFlowTest::mainStarted, 40));
        // started() peeks without consuming, so this is the same intent that mainStarted matched.
        assertTrue(SplashRun.started().getBooleanExtra("openPremium", false));
        assertTrue(splash.isFinishing());
    }
}
