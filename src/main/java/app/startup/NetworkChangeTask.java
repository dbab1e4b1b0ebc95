/*
 * Runnable posted by NetworkCallbackAdapter that applies one network event to a NetworkWatch: kind
 * 0 for a network becoming available, any other kind for a loss. Both paths do nothing unless the
 * watch is armed. An available event picks a NetworkAction and acts on its ordinal, while a loss
 * of the tracked network calls abandon.
 */
package app.startup;

import android.net.Network;

import kotlin.jvm.internal.Intrinsics;

public final class NetworkChangeTask implements Runnable {
    public NetworkChangeTask(NetworkWatch networkWatch, Network network, int i) {
        this.mode = i;
        this.owner = networkWatch;
        this.network = network;
    }

    public final int mode;
    public final NetworkWatch owner;
    public final Network network;

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // A network became available.
                NetworkWatch networkWatch = owner;
                Intrinsics.checkNotNullParameter(networkWatch, "this$0");
                Network network = this.network;
                // An unarmed watch ignores the event entirely, so no network is recorded before it
                // is armed.
                if (!networkWatch.armed) {
                    return;
                }
                Network current = (Network) networkWatch.network;
                boolean hasInternet = networkWatch.hasInternet();
                // ADOPT when no network is tracked; KEEP when it is the tracked one or the watch
                // still has internet; ABORT otherwise, e.g. a different network arrives while the
                // current one lacks internet.
                int ordinal = (current == null ? NetworkAction.ADOPT : network.equals(current) ? NetworkAction.KEEP : hasInternet ? NetworkAction.KEEP : NetworkAction.ABORT).ordinal();
                // Acts by ordinal: 1 replaces the tracked network, 2 abandons, any other value
                // leaves the state as it is.
                if (ordinal == 1) {
                    networkWatch.network = network;
                    return;
                } else {
                    if (ordinal != 2) {
                        return;
                    }
                    networkWatch.abandon();
                    return;
                }

            default:
                // A network was lost.
                NetworkWatch lostWatch = owner;
                Intrinsics.checkNotNullParameter(lostWatch, "this$0");
                Network lostNetwork = this.network;
                if (!lostWatch.armed) {
                    return;
                }
                Network watched = (Network) lostWatch.network;
                // Losing a network other than the tracked one, or losing one while none is
                // tracked, is ignored.
                if ((watched != null && lostNetwork.equals(watched) ? NetworkAction.ABORT : NetworkAction.KEEP) == NetworkAction.ABORT) {
                    lostWatch.abandon();
                    return;
                }
                return;
        }
    }
}
