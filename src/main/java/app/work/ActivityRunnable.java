package app.work;

import android.content.Intent;
import android.net.VpnService;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import app.autoswitch.CoreManager;
import app.callbacks.ErrorReporter;
import app.startup.StartupUtilsKt;
import com.elrara.ahura.ui.SplashActivity;
import kotlin.jvm.internal.Ref;

/**
 * The splash's connect step for its ads (kind 2): waits, polling every 500 ms for at most timeout
 * seconds, until the server test has picked a server (CoreManager.lastStats), then connects to it
 * (asking for the VPN consent first when it is missing). No server in time reports a failure, and
 * the splash goes on without ads. ref holds the poll while it is pending.
 */
public final class ActivityRunnable implements Runnable {
    public final SplashActivity activity;
    public final ErrorReporter reporter;
    public final Ref.ObjectRef ref;
    public final int timeoutSeconds;
    public final int kind;
    public long deadline;

    public ActivityRunnable(SplashActivity activity, ErrorReporter reporter, Ref.ObjectRef ref, int timeoutSeconds, int kind) {
        this.activity = activity;
        this.reporter = reporter;
        this.ref = ref;
        this.timeoutSeconds = timeoutSeconds;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (activity.isAborted()) {
            ref.element = null;
            return;
        }
        if (deadline == 0L) {
            deadline = SystemClock.uptimeMillis() + timeoutSeconds * 1000L;
        }
        if (CoreManager.lastStats != null) {
            ref.element = null;
            try {
                Intent consent = VpnService.prepare(activity);
                if (consent != null) {
                    activity.vpnPermissionLauncher.launch(consent);
                } else {
                    StartupUtilsKt.connectSelectedServer(activity);
                }
            } catch (Exception e) {
                Log.e("splash", "Could not connect for the ads", e);
                reporter.onFailure("connect failed");
            }
            return;
        }
        if (SystemClock.uptimeMillis() >= deadline) {
            ref.element = null;
            reporter.onFailure("no server in time");
            return;
        }
        Handler handler = activity.handler;
        if (handler != null) {
            ref.element = this;
            handler.postDelayed(this, 500L);
        } else {
            reporter.onFailure("no handler");
        }
    }
}
