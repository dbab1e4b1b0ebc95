/*
 * Runs the splash ad-server step as two stages chosen by mode. Stage 0 asks the view model to
 * prepare the ad server, then posts a stage-1 copy of itself to the main looper 300 ms later.
 * Stage 1 starts the country check, with a mode-1 SplashFlowHandler as its callback. Each stage
 * returns without doing anything when isStaleGeneration reports the stored generation.
 */
package app.startup;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elrara.ahura.ui.SplashActivity;

import kotlin.jvm.internal.Intrinsics;

public final class AdServerSetupTask implements Runnable {
    /**
     * 0 selects the first stage; any other value runs the second.
     */
    public final int mode;
    public final SplashActivity activity;
    /**
     * Holds the generation value that both stages pass to isStaleGeneration; the stage-1 copy
     * receives it unchanged.
     */
    public final int adType;
    public final MixedUtils owner;

    public AdServerSetupTask(SplashActivity splashActivity, int adType, MixedUtils mixedUtils, int mode) {
        this.mode = mode;
        this.activity = splashActivity;
        this.adType = adType;
        this.owner = mixedUtils;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SplashActivity splashActivity = this.activity;
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(splashActivity, "$this_setupAdServer");
                MixedUtils mixedUtils = this.owner;
                int generation = this.adType;
                if (splashActivity.isStaleGeneration(generation)) {
                    return;
                }
                splashActivity.getViewModel().prepareAdServer();
                // The copy shares activity, generation and owner, so stage 1 repeats the stale
                // check on the same generation after the delay.
                new Handler(Looper.getMainLooper()).postDelayed(new AdServerSetupTask(splashActivity, generation, mixedUtils, 1), 300L);
                return;
            default:
                Intrinsics.checkNotNullParameter(splashActivity, "$this_setupAdServer");
                MixedUtils setupState = this.owner;
                if (splashActivity.isStaleGeneration(this.adType)) {
                    return;
                }
                splashActivity.runOnUi(40);
                // A second guard uses the owner's own source activity and value, checked
                // separately from this task's activity and generation.
                if (((SplashActivity) setupState.source).isStaleGeneration(setupState.value)) {
                    return;
                }
                SplashActivity sourceActivity = (SplashActivity) setupState.source;
                Intrinsics.checkNotNullParameter(sourceActivity, "<this>");
                if (sourceActivity.isAborted()) {
                    return;
                }
                try {
                    sourceActivity.runOnUi(50);
                    sourceActivity.stepName = "country_checked";
                    // The country check reports back through SplashFlowHandler mode 1, which
                    // either prepares a connection or skips the ads.
                    StartupUtilsKt.checkUserCountry(sourceActivity, new SplashFlowHandler(sourceActivity, 1));
                    return;
                } catch (Exception e) {
                    Log.e("splash", "Error in processAdServer", e);
                    SplashFlowKt.proceedAfterAd(sourceActivity);
                    return;
                }
        }
    }
}
