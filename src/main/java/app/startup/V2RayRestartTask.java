package app.startup;

import android.os.Handler;
import android.util.Log;

import com.elrara.ahura.ui.MainActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * After the running service was told to stop (service action 4), waits until it is down or the
 * deadline (wall clock) passes, then starts V2Ray again with the new config.
 */
public final class V2RayRestartTask implements Runnable {
    public final MainActivity activity;
    public final long deadline;
    public final Handler handler;
    public final String config;

    public V2RayRestartTask(MainActivity activity, long deadline, Handler handler, String config) {
        this.activity = activity;
        this.deadline = deadline;
        this.handler = handler;
        this.config = config;
    }

    @Override
    public void run() {
        boolean running = Intrinsics.areEqual(activity.getAppViewModel().connectionState.getValue(), Boolean.TRUE);
        if (running && System.currentTimeMillis() < deadline) {
            handler.postDelayed(this, 100L);
            return;
        }
        activity.isUpdatePending = false;
        try {
            SplashFlowKt.startV2Ray(activity, config);
        } catch (Exception e) {
            Log.e("MainActivity", "Could not restart V2Ray", e);
        }
    }
}
