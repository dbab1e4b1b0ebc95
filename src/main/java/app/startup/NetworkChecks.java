package app.startup;

import android.content.Context;
import android.net.Network;
import android.net.NetworkRequest;

/** The splash's network checks, over NetworkUtils: the physical networks it watches and their state. */
public final class NetworkChecks {
    /** Networks with internet access that are not VPNs. */
    public static final NetworkRequest physicalRequest = NetworkUtils.internetRequest;

    private NetworkChecks() {
    }

    /** Some network other than the given one has validated internet access. */
    public static boolean isOnline(Context context, Network network) {
        return NetworkUtils.hasOtherValidatedNetwork(context, network);
    }

    public static boolean isDisconnected(Context context) {
        return NetworkUtils.isDisconnected(context);
    }
}
