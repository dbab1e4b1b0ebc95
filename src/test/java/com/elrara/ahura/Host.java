package com.elrara.ahura;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import apiserver.LocalApiServer;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowVpnService;

/** What a device gives the app and Robolectric doesn't: an online network, the VPN consent, the API server. */
public final class Host {

    private Host() {
    }

    public static void prepare(Context context) throws Exception {
        LocalApiServer.start();
        ShadowVpnService.setPrepareResult(null);
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        Shadows.shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        Shadows.shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }
}
