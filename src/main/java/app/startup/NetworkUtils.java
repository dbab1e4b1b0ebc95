/*
 * Static connectivity checks: airplane mode, whether any network is connected, and whether a
 * network other than a given one offers non-VPN internet, with or without validation.
 * internetRequest and NETWORK_REQUEST hold one request for internet-capable non-VPN networks.
 * hasNetwork and isNetworkAvailable both delegate to hasOtherValidatedNetwork. The other-network
 * checks answer true when connectivity cannot be read, while isDisconnected answers false in that
 * case.
 */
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
        // Requires both INTERNET and NOT_VPN, so VPN networks do not match this request.
        NetworkRequest buildRequest = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
                .build();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(buildRequest, "build(...)");
        internetRequest = buildRequest;
        NETWORK_REQUEST = buildRequest;
    }

    /** The same request as internetRequest. */
    public static final NetworkRequest NETWORK_REQUEST;


    /**
     * Any non-zero airplane_mode_on value counts as on; a missing setting reads as 0, and a read
     * failure counts as off.
     */
    public static boolean isAirplaneModeOn(Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        boolean z = false;
        try {
            if (Settings.Global.getInt(context.getContentResolver(), "airplane_mode_on", 0) != 0) {
                z = true;
            }
        } catch (Exception e2) {
        }
        return z;
    }


    /**
     * True while some network other than the given one has validated internet access and is not a
     * VPN. Answers true when the networks cannot be read.
     */
    public static boolean hasOtherValidatedNetwork(Context context, Network network) {
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE; the application context is
        // used whatever context was passed in.
        Object service = context.getApplicationContext().getSystemService("connectivity");
        ConnectivityManager cm = service instanceof ConnectivityManager ? (ConnectivityManager) service : null;
        if (cm == null) return true;
        try {
            for (Network other : cm.getAllNetworks()) {
                // The given network is skipped; when it is null, equals never matches and every
                // network is examined.
                if (other.equals(network)) continue;
                NetworkCapabilities caps = cm.getNetworkCapabilities(other);
                // All three capabilities are required, so only a non-VPN network with internet
                // that the system has validated counts.
                if (caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
                        && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            Log.e("splash", "Could not read the networks", e);
            return true;
        }
    }

    /** True when no network is connected at all (airplane mode, or no active network). */
    public static boolean isDisconnected(Context context) {
        // Airplane mode short-circuits the check before the active network is read.
        if (isAirplaneModeOn(context)) return true;
        Object service = context.getApplicationContext().getSystemService("connectivity");
        // With no ConnectivityManager the answer is false, the opposite default to the
        // other-network checks.
        if (!(service instanceof ConnectivityManager)) return false;
        android.net.NetworkInfo info = ((ConnectivityManager) service).getActiveNetworkInfo();
        // A null active network info means nothing is connected.
        return info == null || !info.isConnected();
    }

    /** Some other network with validated internet access is there (see hasOtherValidatedNetwork). */
    public static boolean hasNetwork(Context context, Network network) {
        return hasOtherValidatedNetwork(context, network);
    }

    // Answers true when the networks cannot be read.
    public static boolean hasOtherNonVpnNetwork(Context context, Network network) {
        // Same scan as hasOtherValidatedNetwork without the VALIDATED requirement, so a connected
        // but unvalidated network still counts.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        Object systemService2 = context.getApplicationContext().getSystemService("connectivity");
        ConnectivityManager cm = systemService2 instanceof ConnectivityManager ? (ConnectivityManager) systemService2 : null;
        // found starts true and becomes false only after a full scan with no match, so an
        // exception during the scan leaves it true.
        boolean found = true;
        if (cm == null) return true;
        try {
            Network[] allNetworks = cm.getAllNetworks();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(allNetworks, "getAllNetworks(...)");
            for (Network net2 : allNetworks) {
                if (!kotlin.jvm.internal.Intrinsics.areEqual(net2, network)) {
                    NetworkCapabilities cap2 = cm.getNetworkCapabilities(net2);
                    if (cap2 != null && cap2.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                            && cap2.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)) {
                        return found;
                    }
                }
            }
            found = false;
        } catch (Exception e2) {
            Log.e("splash", "Could not read the networks", e2);
        }
        return found;
    }

    /**
     * Gives the same answer as hasNetwork, since both delegate to the validated check.
     */
    public static boolean isNetworkAvailable(Context context, Network network) {
        return hasOtherValidatedNetwork(context, network);
    }
}
