/*
 * Counts down a splash ad wait in 100 ms ticks. Mode 0 watches the activity's retryCount and any
 * other mode watches its attemptCount. While that counter is 0, each tick advances the splash
 * progress. Reaching the end counts as a timeout: it logs, reports an analytics event, sets the
 * counter to -1 and hands control back through SplashFlowKt.postOnMain. A nonzero counter cancels
 * the timer at the next tick.
 */
package app.startup;

import android.os.CountDownTimer;
import android.util.Log;

import com.elrara.ahura.AngApplication;
import com.elrara.ahura.ui.SplashActivity;

public final class SplashAdTimer extends CountDownTimer {
    public final SplashActivity activity;
    public final int mode;
    public final long durationMs;

    public SplashAdTimer(long durationMs, SplashActivity activity, int mode) {
        super(durationMs, 100L);
        this.mode = mode;
        this.durationMs = durationMs;
        this.activity = activity;
    }

    @Override
    public final void onFinish() {
        switch (mode) {
            case 0:
                // Only a counter that is still 0 counts as timed out.
                if (activity.retryCount == 0) {
                    Log.e("splash", "Ad 1 Timeout triggered");
                    AngApplication.Companion.getAnalytics().logEvent("ad_sp_timeout", null);
                    activity.retryCount = -1;
                    SplashFlowKt.postOnMain(activity);
                }
                return;
            default:
                if (activity.attemptCount == 0) {
                    Log.e("splash", "Ad 2 Timeout triggered");
                    AngApplication.Companion.getAnalytics().logEvent("ad_bc_timeout", null);
                    activity.attemptCount = -1;
                    SplashFlowKt.postOnMain(activity);
                }
                return;
        }
    }

    @Override
    public final void onTick(long l) {
        switch (mode) {
            case 0:
                if (activity.retryCount != 0) {
                    cancel();
                } else {
                    // The elapsed fraction is scaled into 60 to 80. With durationMs 5000 and 2500
                    // left, 0.5 × 20 + 60 gives 70. The other mode uses × 19 + 80, giving 80 to
                    // 99.
                    activity.runOnUiThread(new SplashProgressTask(activity, (int) ((((float) (durationMs - l)) / ((float) durationMs)) * 20) + 60, 2));
                }
                return;
            default:
                if (activity.attemptCount != 0) {
                    cancel();
                } else {
                    activity.runOnUiThread(new SplashProgressTask(activity, (int) ((((float) (durationMs - l)) / ((float) durationMs)) * 19) + 80, 3));
                }
                return;
        }
    }
}
