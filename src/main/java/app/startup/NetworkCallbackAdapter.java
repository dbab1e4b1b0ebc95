/*
 * One ConnectivityManager.NetworkCallback whose mode decides what the owner is and what each event
 * does. Modes 0 and 1 post the event to the owner's handler, so NetworkWatch and
 * NetworkCallbackHandler state changes run on that handler's thread. Mode 2 calls a no-argument
 * tracker on capability changes and on loss, modes 3 and 4 write a field of the owner, and mode 5
 * posts the owner Function1 to the main looper with true or false. Unhandled modes fall back to
 * the base class in onAvailable and onCapabilitiesChanged; in onLost the default branch treats the
 * owner as a Function1.
 */
package app.startup;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import com.google.android.gms.internal.ads.Ob;
import com.google.android.gms.internal.ads.k3_2;

import app.dispatch.NetworkCallbackHandler;
import kotlin.jvm.internal.Intrinsics;

public final class NetworkCallbackAdapter extends android.net.ConnectivityManager.NetworkCallback {
    public NetworkCallbackAdapter(Object obj, int i) {
        super();
        this.mode = i;
        this.owner = obj;
    }

    public final int mode;
    public final Object owner;

    @Override
    public void onAvailable(android.net.Network network) {
        switch (mode) {
            case 0:
                Intrinsics.checkNotNullParameter(network, "network");
                // The change is posted as a NetworkChangeTask of kind 0 rather than applied here,
                // so the watch's fields are only touched from its handler.
                NetworkWatch networkWatch = (NetworkWatch) owner;
                ((Handler) networkWatch.handler).post(new NetworkChangeTask(networkWatch, network, 0));
                return;

            case 1:
                Intrinsics.checkNotNullParameter(network, "network");
                NetworkCallbackHandler networkCallbackHandler = (NetworkCallbackHandler) owner;
                Handler handler = (Handler) networkCallbackHandler.handler;
                // On this path availability only schedules a connectivity check; the network
                // itself is not passed along.
                handler.post(new ConnectivityCheckTask(networkCallbackHandler, 1));
                return;

            // Modes 3 and 4 write straight into their owners without posting to a handler.
            case 4:
                ((Ob) owner).n.set(true);
                return;

            case 5:
                // Posted to the main looper so the Function1 runs on the main thread, with true
                // for an available network.
                Runnable availableTask = () -> ((Function1) owner).invoke(Boolean.TRUE);
                new Handler(Looper.getMainLooper()).post(availableTask);
                return;

            default:
                super.onAvailable(network);
        }
    }

    @Override
    public void onCapabilitiesChanged(android.net.Network network, android.net.NetworkCapabilities networkCapabilities) {
        switch (mode) {
            case 2:
                Intrinsics.checkNotNullParameter(network, "network");
                Intrinsics.checkNotNullParameter(networkCapabilities, "capabilities");
                Log.d("NetworkStateTracker", "Network capabilities changed: " + networkCapabilities);
                Function0 tracker = (Function0) owner;
                tracker.invoke();
                return;

            case 3:
                // Guarded by the class monitor; the null write in onLost takes the same lock.
                synchronized (k3_2.class) {
                    ((k3_2) owner).r = networkCapabilities;
                }
                return;

            default:
                super.onCapabilitiesChanged(network, networkCapabilities);
        }
    }

    @Override
    public final void onLost(android.net.Network network) {
        switch (mode) {
            case 0:
                Intrinsics.checkNotNullParameter(network, "network");
                // Kind 1 marks a loss; the task compares the lost network with the tracked one.
                NetworkWatch networkWatch = (NetworkWatch) owner;
                ((Handler) networkWatch.handler).post(new NetworkChangeTask(networkWatch, network, 1));
                return;

            case 1:
                Intrinsics.checkNotNullParameter(network, "network");
                // A loss goes through a TaskRunnable that carries the lost network, unlike the
                // availability path.
                NetworkCallbackHandler networkCallbackHandler = (NetworkCallbackHandler) owner;
                ((Handler) networkCallbackHandler.handler).post(new app.tasks.TaskRunnable(networkCallbackHandler, 8, network));
                return;

            case 2:
                Intrinsics.checkNotNullParameter(network, "network");
                // The tracker gets no argument, so it re-reads the network state itself on both
                // capability changes and loss.
                Log.d("NetworkStateTracker", "Network connection lost");
                Function0 tracker = (Function0) owner;
                tracker.invoke();
                return;

            case 3:
                synchronized (k3_2.class) {
                    ((k3_2) owner).r = null;
                }
                return;

            case 4:
                ((Ob) owner).n.set(false);
                return;

            default:
                // Covers mode 5 and any other mode, so the owner must be a Function1 here.
                Runnable lostTask = () -> ((Function1) owner).invoke(Boolean.FALSE);
                new Handler(Looper.getMainLooper()).post(lostTask);
        }
    }
}
