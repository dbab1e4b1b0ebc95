/*
 * Holds what every splash test shares. Before each test the application is taken and Host is
 * prepared, and the static SplashActivity.stopped is reset. After each test the API server is
 * stopped. networkDrops and networkReturns change the network state and then call every registered
 * ConnectivityManager callback, so the splash hears of the change as it would on a device.
 * mainStarted peeks at the last started activity and tells whether it is MainActivity.
 */
package com.elrara.ahura.splash;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import apiserver.LocalApiServer;
import com.elrara.ahura.Host;
import com.elrara.ahura.ui.MainActivity;
import com.elrara.ahura.ui.SplashActivity;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** What the splash tests share: the host prepared before each test, the API server stopped after. */
abstract class SplashTestBase {

    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        // stopped is static and would otherwise carry over from an earlier test.
        SplashActivity.stopped = false;
    }

    @After
    public void tearDown() {
        // Guarded, because current() can return null when no server is running.
        if (LocalApiServer.current() != null) {
            LocalApiServer.current().stop();
        }
    }

    /** The device's network goes away, and the registered callbacks hear of it. */
    void networkDrops() {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        Network network = connectivity.getActiveNetwork();
        // The capabilities are emptied first, so anything that checks them from onLost already
        // finds no network.
        Shadows.shadowOf(connectivity).setNetworkCapabilities(network, ShadowNetworkCapabilities.newInstance());
        for (ConnectivityManager.NetworkCallback callback : Shadows.shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onLost(network);
        }
    }

    /** The network is back, and the registered callbacks hear of it. */
    void networkReturns() {
        // Host is brought online before onAvailable is called, so checks made from the callback
        // find the network present.
        Host.online(app);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        for (ConnectivityManager.NetworkCallback callback : Shadows.shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(connectivity.getActiveNetwork());
        }
    }

    /**
     * Peeks without consuming, so repeated calls inside until keep seeing the same intent.
     */
    static boolean mainStarted() {
        Intent next = SplashRun.started();
        return next != null && next.getComponent() != null
                && MainActivity.class.getName().equals(next.getComponent().getClassName());
    }
}
