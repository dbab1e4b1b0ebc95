/*
 * Runnable that performs one UI step on SplashActivity, chosen by type. Types 0 and 1 relaunch the
 * init job; type 1 does so only when the splash is neither leaving nor finishing. Type 2 clears
 * adPending and forces the main screen. Type 3 clears adPending and resets to idle, with the
 * surface enabled and the gauge hidden at 0; type 4 hides and disables the surface and shows the
 * gauge at 3. Type 5 finishes the ad phase once both ad counters are non-zero, type 6 hides the
 * gauge, and any other type shows the loading-servers status.
 */
package app.startup;

import android.util.Log;
import android.widget.TextView;

import com.elrara.ahura.R;
import com.elrara.ahura.ui.SplashActivity;
import com.elrara.ahura.ui.capsule.CapStepGauge;
import com.elrara.ahura.ui.capsule.CapSurface;

public final class SplashUiTask implements Runnable {
    public final SplashActivity activity;
    public final int type;

    public SplashUiTask(SplashActivity splashActivity, int type) {
        this.type = type;
        this.activity = splashActivity;
    }

    @Override
    public final void run() {
        SplashActivity splashActivity = this.activity;
        switch (this.type) {
            case 0: {
                long[] timings = SplashActivity.TIMINGS;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(splashActivity, "this$0");
                // Runs with no leaving or finishing check; type 1 is the guarded variant of this
                // step.
                splashActivity.launchInitJob();
                return;
            }
            case 1: {
                long[] timings = SplashActivity.TIMINGS;
                if (!splashActivity.leaving && !splashActivity.isFinishing()) {
                    splashActivity.launchInitJob();
                    return;
                }
                return;
            }
            case 2: {
                long[] timings = SplashActivity.TIMINGS;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(splashActivity, "this$0");
                // Types 2 and 3 clear adPending; type 4 leaves it unchanged.
                splashActivity.adPending.set(false);
                SplashFlowKt.forceStartMain(splashActivity);
                return;
            }
            case 3: {
                long[] timings = SplashActivity.TIMINGS;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(splashActivity, "this$0");
                splashActivity.adPending.set(false);
                // Visibility codes: 0 is VISIBLE and 4 is INVISIBLE, so a hidden view still keeps
                // its layout space.
                splashActivity.getBinding().surface.setVisibility(0);
                splashActivity.getBinding().surface.setEnabled(true);
                splashActivity.getBinding().gauge.setVisibility(4);
                splashActivity.getBinding().gauge.setProgress(0);
                splashActivity.getBinding().statusText.setText(splashActivity.getString(R.string.splash_status_idle));
                return;
            }
            case 4: {
                long[] timings = SplashActivity.TIMINGS;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(splashActivity, "this$0");
                splashActivity.getBinding().surface.setVisibility(4);
                splashActivity.getBinding().surface.setEnabled(false);
                // The gauge is reset to 0 before it is shown and then set to 3. It therefore
                // appears at a small non-zero start, never at a value left over from earlier.
                splashActivity.getBinding().gauge.setProgress(0);
                splashActivity.getBinding().gauge.setVisibility(0);
                splashActivity.getBinding().gauge.setProgress(3);
                return;
            }
            case 5:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(splashActivity, "$this_checkAllFinished");
                // An interrupted splash skips this check entirely and does not handle the ad
                // results.
                if (!splashActivity.isInterrupted()) {
                    Log.d("splash", "CheckAllFinished -> Ad1: " + splashActivity.retryCount + ", Ad2: " + splashActivity.attemptCount);
                    // Both ads must have reported before moving on
                    if (splashActivity.retryCount == 0 || splashActivity.attemptCount == 0) {
                        // With retryCount 1 and attemptCount 0 this returns. The flow continues
                        // only on a later post of this task, made after both counters are
                        // non-zero.
                        Log.d("splash", "Still waiting for an ad to complete...");
                        return;
                    } else {
                        // The gauge is forced to full before hand-off, however far the per-ad
                        // progress tasks got.
                        splashActivity.getBinding().gauge.setProgress(100);
                        SplashFlowKt.handleAdResults(splashActivity);
                        return;
                    }
                } else {
                    return;
                }
            case 6:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(splashActivity, "$this_showMaintenanceDialog");
                // Set to INVISIBLE, which hides the gauge but does not reset its progress.
                splashActivity.getBinding().gauge.setVisibility(4);
                return;
            default:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(splashActivity, "$this_loadServers");
                splashActivity.getBinding().statusText.setText(splashActivity.getString(R.string.splash_status_loading_servers));
                return;
        }
    }
}
