package app.startup;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;

/**
 * Guards one ad-connect run against losing the device's own network: it follows the non-VPN
 * network that requestNetwork hands it and, once that network is gone, abandons the run through
 * StoreSource.FLOW_UPDATE. AdFlowController arms and disarms it.
 */
public final class NetworkWatch {
    public final Object appContext;
    public final Object handler;
    public final Object connectivityManager;
    public final Object callback;
    public boolean armed;
    /** The network being followed; null until one is handed over. */
    public Object network;

    public NetworkWatch(Context context) {
        Context app = context.getApplicationContext();
        this.appContext = app != null ? app : context;
        this.handler = new Handler(Looper.getMainLooper());
        this.connectivityManager = ((Context) this.appContext).getSystemService(Context.CONNECTIVITY_SERVICE);
        this.callback = new NetworkCallbackAdapter(this, 0);
    }

    /** The followed network still reports validated internet access. */
    public boolean hasInternet() {
        Network current = (Network) this.network;
        if (current == null || !(this.connectivityManager instanceof ConnectivityManager)) {
            return false;
        }
        NetworkCapabilities caps = ((ConnectivityManager) this.connectivityManager).getNetworkCapabilities(current);
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }

    /** Armed and following a network that is still there. */
    public boolean isOnline() {
        return this.armed && this.network != null;
    }

    /** The network is gone: the watch stops following it and the ad flow hears of the loss. */
    public void abandon() {
        if (!this.armed) {
            return;
        }
        this.network = null;
        ((Handler) this.handler).post(() -> StoreSource.FLOW_UPDATE.invoke());
    }
}
