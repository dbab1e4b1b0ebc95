/*
 * Runnable that applies a progress value or an init step to a SplashActivity, with behaviour
 * chosen by type. Type 0 treats value as a generation number and starts SDK initialization only if
 * it still matches the activity's generation and the splash is not leaving. Type 1 sets the gauge
 * to value while the gauge is visible and logs any exception. Other types only raise the gauge, so
 * out-of-order posts never move it backward.
 */
package app.startup;

import android.util.Log;

import com.elrara.ahura.ui.SplashActivity;
import com.elrara.ahura.ui.capsule.CapStepGauge;

public final class SplashProgressTask implements Runnable {
    public final SplashActivity activity;
    public final int type;
    public final int value;

    public SplashProgressTask(SplashActivity splashActivity, int value, int type) {
        this.type = type;
        this.activity = splashActivity;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                long[] timings = SplashActivity.TIMINGS;
                SplashActivity splashActivity = this.activity;
                int value = this.value;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(splashActivity, "this$0");
                // Generation guard: a task posted for generation 3 that runs after the activity
                // moved to 4 does nothing. This stops delayed posts from initializing the SDK a
                // second time.
                if (splashActivity.generation == value && !splashActivity.leaving) {
                    StartupUtilsKt.initializeSdk(splashActivity, splashActivity);
                    return;
                }
                return;
            }
            case 1: {
                int value = this.value;
                long[] timings = SplashActivity.TIMINGS;
                SplashActivity splashActivity = this.activity;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(splashActivity, "this$0");
                // The try also covers binding access, so a failure there is logged instead of
                // thrown on the posting thread.
                try {
                    // 0 is View.VISIBLE; an invisible or gone gauge keeps its current progress.
                    if (splashActivity.getBinding().gauge.getVisibility() == 0) {
                        splashActivity.getBinding().gauge.setProgress(value);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    Log.e("splash", "Error updating progress", e);
                    return;
                }
            }
            case 2: {
                SplashActivity splashActivity = this.activity;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(splashActivity, "$this_loadFirstAd");
                // Forward-only update: at progress 40, a post of 30 is ignored and a post of 55
                // sets 55.
                if (splashActivity.getBinding().gauge.getProgress() < this.value) {
                    splashActivity.getBinding().gauge.setProgress(this.value);
                    return;
                }
                return;
            }
            default: {
                SplashActivity splashActivity = this.activity;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(splashActivity, "$this_loadSecondAdParallel");
                // Same forward-only rule as type 2, so two loaders can post progress independently
                // without fighting over the gauge.
                if (splashActivity.getBinding().gauge.getProgress() < this.value) {
                    splashActivity.getBinding().gauge.setProgress(this.value);
                    return;
                }
                return;
            }
        }
    }
}
