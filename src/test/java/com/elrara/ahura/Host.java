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
        online(context);
    }

    /** The device's network is up, with validated internet. */
    public static void online(Context context) {
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        Shadows.shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        Shadows.shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    /** What the device does once the VPN is established: its network becomes the active one. */
    public static void vpnNetworkComesUp(Context app) {
        android.net.ConnectivityManager cm = app.getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkInfo info = org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_VPN, 0, true, android.net.NetworkInfo.State.CONNECTED);
        android.net.Network vpn = org.robolectric.shadows.ShadowNetwork.newInstance(android.net.ConnectivityManager.TYPE_VPN);
        Shadows.shadowOf(cm).addNetwork(vpn, info);
        Shadows.shadowOf(cm).setActiveNetworkInfo(info);
        android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        caps.addTransportType(android.net.NetworkCapabilities.TRANSPORT_VPN);
        caps.addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        caps.removeCapability(android.net.NetworkCapabilities.NET_CAPABILITY_NOT_VPN);
        caps.setOwnerUid(android.os.Process.myUid());
        Shadows.shadowOf(cm).setNetworkCapabilities(vpn, caps);
    }
}
