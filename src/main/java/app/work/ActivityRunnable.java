package app.work;

import android.content.Intent;
import android.net.VpnService;
import android.util.Log;

import app.autoswitch.CoreManager;
import app.callbacks.ErrorReporter;
import app.measurement.TaskRunnable;
import app.startup.StartupUtilsKt;
import com.elrara.ahura.ui.SplashActivity;
import com.elrara.ahura.utils.FileManager;
import java.util.ArrayList;
import java.util.List;
import kotlin.Pair;
import kotlin.jvm.internal.Ref;

/**
 * The splash's connect step for its ads (kind 2): waits, for at most timeout seconds, for the
 * latency sweep of the servers (TaskRunnable kind 2 gathers the delays into pendingLinks), then
 * picks a server among those that answered (the group by splash_server_type, in it the server by
 * connectType) into CoreManager.lastStats and connects to it (asking for the VPN consent first when
 * it is missing). No server answering reports a failure, and the splash goes on without ads. ref
 * holds the wait while it is pending.
 */
public final class ActivityRunnable implements Runnable {
    public final SplashActivity activity;
    public final ErrorReporter reporter;
    public final Ref.ObjectRef ref;
    public final int timeoutSeconds;
    public final int kind;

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
        TaskRunnable pingWait = new TaskRunnable(activity, new ErrorReporter(this, 21), new Ref.IntRef(), timeoutSeconds, 2);
        ref.element = pingWait;
        pingWait.run();
    }

    /** The sweep's delays are in pendingLinks, index by index with the servers: pick one and connect. */
    public void onPingsReady() {
        ref.element = null;
        ArrayList<Pair<Integer, Integer>> answered = new ArrayList<>();
        List delays = activity.pendingLinks;
        for (int i = 0; i < delays.size(); i++) {
            int delay = ((Number) delays.get(i)).intValue();
            if (delay > 0) {
                answered.add(new Pair<>(i, delay));
            }
        }
        if (answered.isEmpty()) {
            reporter.onFailure("no server answered");
            return;
        }
        Pair group = StartupUtilsKt.pickServerFromCategories(activity, StartupUtilsKt.groupServersByType(activity, answered),
                FileManager.getString("splash_server_type", "normal"));
        CoreManager.lastStats = StartupUtilsKt.selectServerByStrategy(activity, (List) group.getFirst(),
                FileManager.getString("connectType", "random"));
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
    }

    /** The wait ended without an answer, or the splash was interrupted. */
    public void onPingsFailed(String message) {
        ref.element = null;
        reporter.onFailure(message);
    }
}
