package app.startup;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.provider.Settings;
import android.util.Log;

public final class NetworkUtils {
    public static final NetworkRequest internetRequest;

    static {
        // Matches networks that have internet access and are not VPNs.
        NetworkRequest buildRequest = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
                .build();
        i5.h_2.d(buildRequest, "build(...)");
        internetRequest = buildRequest;
    }


    /**
     * Any nonzero value counts as on; a missing setting or a read error counts as off.
     */
    public static boolean isAirplaneModeOn(Context context) {
        i5.h_2.e(context, "context");
        boolean z = false;
        try {
            if (Settings.Global.getInt(context.getContentResolver(), "airplane_mode_on", 0) != 0) {
                z = true;
            }
        } catch (Exception e2) {
        }
        return z;
    }


    // Answers true when the networks cannot be read.
    public static boolean hasOtherNonVpnNetwork(Context context, Network network) {
        i5.h_2.e(context, "context");
        // Uses the application context, so the lookup does not depend on an activity.
        Object systemService2 = context.getApplicationContext().getSystemService("connectivity");
        ConnectivityManager cm = systemService2 instanceof ConnectivityManager ? (ConnectivityManager) systemService2 : null;
        boolean found = true;
        if (cm == null) return true;
        try {
            Network[] allNetworks = cm.getAllNetworks();
            i5.h_2.d(allNetworks, "getAllNetworks(...)");
            for (Network net2 : allNetworks) {
                // The given network is skipped; only other networks count.
                if (!i5.h_2.a(net2, network)) {
                    NetworkCapabilities cap2 = cm.getNetworkCapabilities(net2);
                    // The first network with internet access that is not a VPN ends the search
                    // with true.
                    if (cap2 != null && cap2.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                            && cap2.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)) {
                        return found;
                    }
                }
            }
            // An empty list or no match gives false.
            found = false;
        } catch (Exception e2) {
            Log.e("splash", "Could not read the networks", e2);
        }
        return found;
    }
}
