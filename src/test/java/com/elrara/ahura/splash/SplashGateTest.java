/*
 * Checks the splash's gates, which hold the flow back before the server list is asked for. A
 * non-null VpnService prepare result means VPN consent must be asked first. Empty network
 * capabilities mean there is no network, and the splash waits until a network callback reports one
 * again. subAsked tells whether the flow got past these gates, and dialogTitle reads the title of
 * the dialog on screen. networkLostMidFlow is shared by two tests: it drops the network after /sub
 * has been asked for and waits for the retry card.
 */
package com.elrara.ahura.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.TextView;
import apiserver.LocalApiServer;
import com.elrara.ahura.Host;
import com.elrara.ahura.R;
import com.elrara.ahura.ui.MainActivity;
import com.elrara.ahura.ui.SplashActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowVpnService;

/** The splash's gates: VPN consent, the network watch, leaving and coming back. */
@RunWith(RobolectricTestRunner.class)
public class SplashGateTest extends SplashTestBase {


    /**
     * Any /sub request means the flow got past the gates.
     */
    private static boolean subAsked() {
        for (LocalApiServer.Seen seen : LocalApiServer.current().requests()) {
            if (seen.path.equals("/sub")) return true;
        }
        return false;
    }

    /**
     * Returns null when there is no dialog or it has been dismissed, so until can wait for a title
     * to appear again after a dismissal.
     */
    private static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null
                : ((TextView) dialog.findViewById(R.id.alert_title)).getText().toString();
    }

    @Test
    public void vpnConsentIsAskedRefusedAsksAgainGrantedGoesOn() throws Exception {
        Intent consent = new Intent("android.net.vpn.SETUP_VPN");
        // A non-null prepare result is what makes the splash ask for VPN consent.
        ShadowVpnService.setPrepareResult(consent);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        String title = app.getString(R.string.vpn_permission_title);
        assertTrue(SplashRun.until(() -> title.equals(dialogTitle()), 20));
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_ok).performClick();
        // One second of steps lets the click's posted work start the consent activity.
        SplashRun.until(() -> false, 1);
        ShadowActivity shadow = Shadows.shadowOf(splash);
        ShadowActivity.IntentForResult asked = shadow.getNextStartedActivityForResult();
        assertNotNull(asked);
        assertEquals(consent.getAction(), asked.intent.getAction());

        // A refusal brings the consent dialog back, and still no /sub request is made.
        shadow.receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertTrue(SplashRun.until(() -> title.equals(dialogTitle()), 5));
        assertFalse(subAsked());

        // The prepare result is cleared first, so the next check finds consent given once
        // RESULT_OK arrives.
        ShadowVpnService.setPrepareResult(null);
        shadow.receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertTrue(SplashRun.until(SplashGateTest::mainStarted, 40));
    }

    @Test
    public void vpnConsentExitFinishes() throws Exception {
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.SETUP_VPN"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        String title = app.getString(R.string.vpn_permission_title);
        assertTrue(SplashRun.until(() -> title.equals(dialogTitle()), 20));
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_no).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(subAsked());
    }

    @Test
    public void noNetworkWaitsAndRerunsWhenItComesBack() throws Exception {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Capabilities with nothing set, so the splash sees no usable network.
        NetworkCapabilities none = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), none);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Fifteen seconds in which nothing should move, after which the splash is marked stalled.
        SplashRun.until(() -> false, 15);
        assertFalse(mainStarted());
        assertFalse(subAsked());
        assertTrue(splash.stalled.get());

        // The host is prepared again, then onAvailable is called on each registered callback. The
        // callback alone restarts the flow.
        Host.prepare(app);
        for (ConnectivityManager.NetworkCallback callback : Shadows.shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(connectivity.getActiveNetwork());
        }
        assertTrue(SplashRun.until(SplashGateTest::mainStarted, 40));
    }

    /** The network drops while the server list is asked for, long enough for the retry card to show. */
    private SplashActivity networkLostMidFlow() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits for the /sub request, so that the drop lands while the list is being fetched.
        assertTrue(SplashRun.until(SplashGateTest::subAsked, 20));
        networkDrops();
        assertTrue(SplashRun.until(() -> splash.getBinding().surface.getVisibility() == View.VISIBLE, 10));
        assertEquals(app.getString(2131886223), splash.getBinding().statusText.getText().toString());
        assertFalse(mainStarted());
        return splash;
    }

    @Test
    public void networkLostMidFlowRerunsToMainWhenItComesBack() throws Exception {
        networkLostMidFlow();
        networkReturns();
        assertTrue(SplashRun.until(SplashGateTest::mainStarted, 40));
    }

    @Test
    public void tapOnTheCardAfterANetworkLossGoesOnToMain() throws Exception {
        SplashActivity splash = networkLostMidFlow();
        // The network comes back without any callback being told, so only the tap can restart the
        // flow.
        Host.online(app);
        splash.getBinding().surface.performClick();
        assertTrue(SplashRun.until(SplashGateTest::mainStarted, 40));
    }
}
