/*
 * Runnable posted for NetworkCallbackHandler, with two modes. Mode 0 is a deferred check: when
 * activeCallback is set and no other validated network exists, it calls onNetworkLost on the
 * listener. Any other mode simply calls checkNetwork.
 */
package app.startup;

import android.content.Context;
import android.net.NetworkRequest;

import app.dispatch.NetworkCallbackHandler;
import kotlin.jvm.internal.Intrinsics;

public final class ConnectivityCheckTask implements Runnable {
    public final int mode;
    public final NetworkCallbackHandler owner;

    public ConnectivityCheckTask(NetworkCallbackHandler connectivityMonitor, int mode) {
        this.mode = mode;
        this.owner = connectivityMonitor;
    }

    @Override // java.lang.Runnable
    public final void run() {
        NetworkCallbackHandler connectivityMonitor = this.owner;
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(connectivityMonitor, "this$0");
                // Cleared first, so the handler no longer points at this task, even on the
                // early-return paths.
                connectivityMonitor.pendingCheck = null;
                if (((NetworkCallbackAdapter) connectivityMonitor.activeCallback) != null) {
                    NetworkRequest networkRequest = NetworkUtils.internetRequest;
                    Context appContext = (Context) connectivityMonitor.appContext;
                    Intrinsics.checkNotNullExpressionValue(appContext, "appContext");
                    // When another validated network is found, nothing is reported.
                    if (!NetworkUtils.hasOtherValidatedNetwork(appContext, null)) {
                        ((SplashLambda) connectivityMonitor.listener).onNetworkLost();
                        return;
                    }
                    return;
                }
                return;
            default:
                Intrinsics.checkNotNullParameter(connectivityMonitor, "this$0");
                connectivityMonitor.checkNetwork();
                return;
        }
    }
}
