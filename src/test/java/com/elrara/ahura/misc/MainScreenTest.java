/*
 * Exercises MainActivity and SplashActivity startup paths: a consent check that ends NOT_REQUIRED,
 * and the Play in-app update through FakeAppUpdateManager. The update tests cover both an
 * available update, which starts the update flow through the splash gate, and a downloaded one,
 * which makes MainActivity show a restart offer. Further tests cover the review dialog driven by
 * stored launch and open counters, and analytics events reaching FirebaseAnalytics. StartupUtilsKt
 * keeps update and dialog state in statics that outlive an activity, so resetStatics restores each
 * after every test.
 */
package com.elrara.ahura.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import app.startup.InAppUpdateCallback;
import app.startup.StartupUtilsKt;
import com.elrara.ahura.ui.MainActivity;
import com.elrara.ahura.ui.SplashActivity;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.ump.ConsentInformation;
import java.time.Duration;
import java.util.List;
import app.config.PremiumUtils;
import com.elrara.ahura.R;
import com.elrara.ahura.utils.FileManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import kotlin.Unit;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Consent at main-screen start, and the Play in-app update. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private Application app;

    @Before
    public void host() throws Exception {
        app = RuntimeEnvironment.getApplication();
        com.elrara.ahura.Host.prepare(app);
    }

    @After
    public void resetStatics() {
        // Each static is put back to its empty value. Otherwise a flag such as updateChecked or a
        // leftover offerDialogRef from one test would change how the next test's activity starts.
        StartupUtilsKt.updateChecked = false;
        StartupUtilsKt.adManager = null;
        StartupUtilsKt.adShown = false;
        StartupUtilsKt.activityRef = null;
        StartupUtilsKt.downloadedUpdate = false;
        StartupUtilsKt.restartOfferShown = false;
        StartupUtilsKt.offerDialogRef = null;
    }

    @Test
    public void consentEndsNotRequiredWithoutBlocking() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotNull(main.consentInformation);
        // The check finishes with NOT_REQUIRED while the activity stays open and its window shown,
        // so consent does not block the screen.
        assertEquals(ConsentInformation.ConsentStatus.NOT_REQUIRED, main.consentInformation.getConsentStatus());
        assertFalse(main.isFinishing());
        assertTrue(main.getWindow().getDecorView().isShown());
    }

    @Test
    public void availableUpdateStartsTheSplashUpdateFlow() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        FakeAppUpdateManager fake = new FakeAppUpdateManager(app);
        fake.setUpdateAvailable(999, 0);
        AppUpdateInfo info = fake.getAppUpdateInfo().getResult();
        kotlin.jvm.functions.Function0<Unit> none = () -> Unit.INSTANCE;
        // The callback is invoked directly with the fake's info, with no-op lambdas for its three
        // function arguments. It must open the fake's confirmation dialog and mark the splash
        // gate's flow as running.
        new InAppUpdateCallback(0, true, splash.gate, fake, none, none, none).invoke(info);
        assertTrue(fake.isConfirmationDialogVisible());
        assertTrue(splash.gate.flowRunning);
    }

    @Test
    public void downloadedUpdateOffersTheRestart() throws Exception {
        FakeAppUpdateManager fake = new FakeAppUpdateManager(app);
        fake.setUpdateAvailable(999, 0);
        AppUpdateInfo info = fake.getAppUpdateInfo().getResult();
        // The fake is driven through accept, download start and download completion, so its update
        // is already downloaded before MainActivity exists.
        fake.startUpdateFlowForResult(info, 0, new android.app.Activity(), 0);
        fake.userAcceptsUpdate();
        fake.downloadStarts();
        fake.downloadCompletes();
        // Marking the check as done and storing the fake in the static that the test expects the
        // activity to read from sets up the downloaded-update case.
        StartupUtilsKt.updateChecked = true;
        StartupUtilsKt.adManager = fake;
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Window focus is delivered explicitly and the looper run, before the restart offer and
        // the downloadedUpdate flag are checked.
        c.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StartupUtilsKt.downloadedUpdate);
        // The offer dialog is held through a reference that may be null or already cleared, so
        // both cases yield null and fail the next assertion.
        android.app.Dialog offer = StartupUtilsKt.offerDialogRef == null ? null : StartupUtilsKt.offerDialogRef.get();
        assertNotNull(offer);
        assertTrue(offer.isShowing());
        assertTrue(texts(offer.getWindow().getDecorView()).contains(c.get().getString(2131886445)));
    }

    @Test
    public void reviewRunsOnItsSchedule() throws Exception {
        // Counters start at 2 and 4. One start of MainActivity raises them to 3 and 5, and with
        // those values the review dialog is expected.
        FileManager.putInt(2, "launch_count");
        FileManager.putInt(4, "open_count");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls up to 100 rounds of 200 ms looper time plus 50 ms real sleep until open_count
        // reaches 5, because the update happens off the looper's direct control.
        for (int t = 0; t < 100 && FileManager.getInt("open_count") != 5; t++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
        assertEquals(3, FileManager.getInt("launch_count"));
        assertEquals(5, FileManager.getInt("open_count"));
        boolean shown = false;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            shown |= d.isShowing() && texts(d.getWindow().getDecorView()).contains(main.getString(R.string.review_title));
        }
        assertTrue(shown);
    }

    @Test
    public void analyticsEventsReachTheAnalyticsObject() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Logged after the activity started, so this event is the last one recorded. The string
        // and int pair values must arrive in the params bundle with their types kept.
        PremiumUtils.logEvent("sp_gate", new kotlin.Pair<>("reason", "ok"), new kotlin.Pair<>("open_count", 3));
        List<FirebaseAnalytics.Event> events = FirebaseAnalytics.getInstance(app).getLoggedEvents();
        boolean main = false;
        FirebaseAnalytics.Event last = events.get(events.size() - 1);
        // Activity startup must itself have logged an "activity_main" event somewhere in the list.
        for (FirebaseAnalytics.Event e : events) main |= e.name.equals("activity_main");
        assertTrue(main);
        assertEquals("sp_gate", last.name);
        assertEquals("ok", last.params.getString("reason"));
        assertEquals(3, last.params.getInt("open_count"));
    }

    /**
     * Depth-first join of TextView texts, each followed by '|', used to find dialogs by their
     * text.
     */
    private static String texts(android.view.View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof android.widget.TextView) sb.append(((android.widget.TextView) v).getText()).append('|');
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) sb.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
