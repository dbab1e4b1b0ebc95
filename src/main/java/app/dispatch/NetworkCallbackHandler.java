package app.dispatch;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.Looper;

import app.startup.ConnectivityCheckTask;
import app.startup.NetworkUtils;
import app.startup.SplashUiTask;
import com.elrara.ahura.ui.SplashActivity;
import kotlin.jvm.functions.Function0;

/**
 * The splash's watch on the physical networks (registered by SplashActivity.startNetworkWatch with a
 * NetworkCallbackAdapter of mode 1). Losing the network marks the splash stalled and, when no other
 * validated network is left a moment later, tells the listener (the splash's interruption step); a
 * network coming back while stalled reruns the startup pass.
 */
public final class NetworkCallbackHandler {
    /** How long a loss may last before the splash counts as interrupted. */
    public static final long LOSS_GRACE_MS = 1500L;

    public final SplashActivity activity;
    public final Object appContext;
    public final Object connectivity;
    public final Object handler;
    public final Object listener;
    /** The registered callback; null while the watch is off. */
    public Object activeCallback;
    /** The loss check waiting to run, if any. */
    public Object pendingCheck;

    public NetworkCallbackHandler(SplashActivity activity, Function0 listener) {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        this.connectivity = activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.handler = new Handler(Looper.getMainLooper());
        this.listener = listener;
    }

    /** A watched network went away: the splash is stalled unless another one carries on. */
    public void onNetworkAvailable(Network lost) {
        if (!NetworkUtils.hasOtherValidatedNetwork((Context) appContext, lost)) {
            activity.stalled.set(true);
        }
        clearState();
        ConnectivityCheckTask check = new ConnectivityCheckTask(this, 0);
        pendingCheck = check;
        ((Handler) handler).postDelayed(check, LOSS_GRACE_MS);
    }

    /** A network became available: a stalled splash starts its pass again. */
    public void checkNetwork() {
        if (activeCallback == null) {
            return;
        }
        if (activity.stalled.get() && NetworkUtils.hasOtherValidatedNetwork((Context) appContext, null)) {
            clearState();
            activity.stalled.set(false);
            activity.runOnUiThread(new SplashUiTask(activity, 1));
        }
    }

    /** Checks again after a pause: back online reruns, still offline counts as interrupted. */
    public void recheck(Network ignored) {
        if (NetworkUtils.hasOtherValidatedNetwork((Context) appContext, ignored)) {
            checkNetwork();
        } else {
            ((Function0) listener).invoke();
        }
    }

    /** Drops a loss check that has not run yet. */
    public void clearState() {
        Object check = pendingCheck;
        pendingCheck = null;
        if (check != null) {
            ((Handler) handler).removeCallbacks((Runnable) check);
        }
    }

    public ConnectivityManager connectivityManager() {
        return (ConnectivityManager) connectivity;
    }
}
