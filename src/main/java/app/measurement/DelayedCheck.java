package app.measurement;

import android.os.Handler;
import android.os.SystemClock;

import com.elrara.ahura.ui.SplashActivity;

/**
 * Polls, every 500 ms until the uptime deadline, whether the splash's VPN came up after the splash
 * button started the ad step; kind 2 then moves the splash on, whether it came up or the deadline
 * passed.
 */
public final class DelayedCheck implements Runnable {
    public final SplashActivity activity;
    public final long deadline;
    public final Handler handler;
    public final int kind;

    public DelayedCheck(SplashActivity activity, long deadline, Handler handler, int kind) {
        this.activity = activity;
        this.deadline = deadline;
        this.handler = handler;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (this.activity.isFinishing() || this.activity.isDestroyed()) {
            return;
        }
        if (!this.activity.vpnReady && SystemClock.uptimeMillis() < this.deadline) {
            this.handler.postDelayed(this, 500L);
            return;
        }
        if (this.kind == 2) {
            this.activity.proceed();
        }
    }
}
