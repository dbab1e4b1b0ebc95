/*
 * Self-rescheduling Runnable with two modes, chosen by constructor. Mode 0, built for
 * ChangeServerActivity, polls every 100 ms until the running flag is no longer TRUE or the
 * wall-clock deadline passes. It then starts the VPN with "main" and, when requestId is positive,
 * posts a StartupTask 1.5 s later. Mode 1, built for SplashActivity, polls every 250 ms on the
 * uptime clock: it runs the callback once a network is present and reports a timeout at the
 * deadline. It stops silently if the request is stale or the splash is stopped. Both modes repost
 * themselves on the given Handler.
 */
package app.startup;

import android.content.Context;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import app.autoswitch.CoreManager;
import com.elrara.ahura.ui.ChangeServerActivity;
import com.elrara.ahura.ui.SplashActivity;

public final class ServerSwitchTask implements Runnable {
    /**
     * Compared with System.currentTimeMillis in mode 0 but with SystemClock.uptimeMillis in mode
     * 1, so callers must pass a value on the matching clock.
     */
    public final long deadline;
    public final androidx.appcompat.app.AppCompatActivity activity;
    public final Handler handler;
    /**
     * Holds a Context in mode 0 and a Function0 callback in mode 1; run casts it according to
     * type.
     */
    public final Object payload;
    public final int requestId;
    public final int type;

    public ServerSwitchTask(ChangeServerActivity changeServerActivity, long deadline, Context context, int requestId, Handler handler) {
        this.type = 0;
        this.activity = changeServerActivity;
        this.deadline = deadline;
        this.payload = context;
        this.requestId = requestId;
        this.handler = handler;
    }

    public ServerSwitchTask(SplashActivity splashActivity, int requestId, kotlin.jvm.functions.Function0 onNetworkReady, long deadline, Handler handler) {
        this.type = 1;
        this.activity = splashActivity;
        this.requestId = requestId;
        this.payload = onNetworkReady;
        this.deadline = deadline;
        this.handler = handler;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                // Waits for the running service to stop (or the deadline), then restarts it
                Context context = (Context) this.payload;
                // Reached when the service has stopped or the wait has run out. The start is
                // attempted in both cases, so a service that never reports stopping is still
                // started after the deadline.
                if (!kotlin.jvm.internal.Intrinsics.areEqual(((ChangeServerActivity) this.activity).getServerViewModel().isRunning.getValue(), Boolean.TRUE) || System.currentTimeMillis() >= this.deadline) {
                    try {
                        CoreManager coreManager = CoreManager.instance;
                        CoreManager.startVpn(context, "main", null);
                    } catch (Exception e) {
                        // A failed start is only logged; the follow-up post below still happens.
                        Log.e("com.elrara.ahura", "Could not start service after switch", e);
                    }
                    if (this.requestId > 0) {
                        // StartupTask type 0 sends service message 84. It is scheduled whether or
                        // not the start above succeeded.
                        this.handler.postDelayed(new StartupTask(context, 0), 1500);
                        return;
                    }
                    return;
                }
                // Still running and before the deadline: this same instance retries in 100 ms.
                this.handler.postDelayed(this, 100);
                return;
            default:
                SplashActivity splashActivity = (SplashActivity) this.activity;
                int requestId = this.requestId;
                // A superseded request ends the poll chain with no callback at all.
                if (!splashActivity.isStale(requestId)) {
                    long[] timings = SplashActivity.TIMINGS;
                    if (!SplashActivity.stopped) {
                        NetworkRequest request = NetworkUtils.NETWORK_REQUEST;
                        // The network check comes before the deadline check, so a network that
                        // appears on the last poll still wins over the timeout.
                        boolean online = NetworkUtils.hasNetwork(splashActivity, null);
                        Handler handler = this.handler;
                        if (online) {
                            ((kotlin.jvm.functions.Function0) this.payload).invoke();
                            return;
                        } else if (SystemClock.uptimeMillis() >= this.deadline) {
                            splashActivity.onNetworkTimeout();
                            return;
                        } else {
                            // Neither online nor timed out: poll again in 250 ms.
                            handler.postDelayed(this, 250);
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
        }
    }
}
