/*
 * Callbacks for two splash steps, chosen by mode. In mode 0 it handles the ad tunnel: onReady
 * starts up to two interstitial ad loads, each with its own timer and a SplashAdListener built
 * with the current generation, and onFailed moves the splash on through proceedAfterAd. In mode 1
 * it handles the country check: onResult and startAds prepare the connection and post a connect
 * task, while onSuccess skips the ads. onSuccess and onFailure hold the real work; the four named
 * callbacks only forward to them.
 */
package app.startup;

import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;

import com.elrara.ahura.ui.SplashActivity;
import com.elrara.ahura.utils.FileManager;
import com.tencent.mmkv.MMKV;

import app.callbacks.ErrorReporter;
import app.config.PremiumUtils;
import app.util.AppUtils;
import app.work.ActivityRunnable;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class SplashFlowHandler {
    /**
     * 0 handles the ad tunnel result; any other value handles the country check.
     */
    public final int mode;
    public final SplashActivity activity;

    public SplashFlowHandler(SplashActivity splashActivity, int mode) {
        this.mode = mode;
        this.activity = splashActivity;
    }

    /**
     * The argument matters only in mode 0, where just the exact reason "tunnel not up" is logged
     * and reported before the splash proceeds; null or any other reason proceeds directly.
     */
    public final void onFailure(String str) {
        switch (this.mode) {
            case 0:
                if (Intrinsics.areEqual(str, "tunnel not up")) {
                    Log.w("splash", "Ad tunnel did not come up, no splash ads");
                    PremiumUtils.logEvent("sp_tunnel_failed", new Pair<>("step", this.activity.stepName));
                    ActivityHolder.onAdTunnelFailed(this.activity, this.activity);
                }
                SplashFlowKt.proceedAfterAd(this.activity);
                return;
            default:
                SplashActivity splashActivity = this.activity;
                splashActivity.runOnUi(55);
                PremiumUtils.logEvent("country_gate", new Pair<>("result", "proceed"));
                // The country_gate event is logged even when the splash has been aborted; only the
                // connection work is skipped.
                if (splashActivity.isAborted()) {
                    return;
                }
                try {
                    splashActivity.getViewModel().prepareConnection();
                    ErrorReporter errorReporter = new ErrorReporter(splashActivity, 19);
                    MMKV mmkv = FileManager.getMmkv("connectSplashTimeout");
                    // The timeout falls back to 15 when the MMKV store is unavailable or holds no
                    // value for the key.
                    int timeout = mmkv != null ? mmkv.decodeInt("connectSplashTimeout", 15) : 15;
                    Ref.ObjectRef objectRef = new Ref.ObjectRef();
                    ActivityRunnable connectTask = new ActivityRunnable(splashActivity, errorReporter, objectRef, timeout, 2);
                    Handler handler = splashActivity.handler;
                    // When handler is null the connect task is dropped with no fallback call.
                    if (handler != null) {
                        handler.post(connectTask);
                    }
                    return;
                } catch (Exception e) {
                    Log.e("splash", "Error in connectToBestServer", e);
                    SplashFlowKt.proceedAfterAd(splashActivity);
                    return;
                }
        }
    }

    /** The country check gave no answer (or is switched off): the splash goes on to connect. */
    public final void onResult(Object result) {
        onFailure(null);
    }

    /** The country check is on but lists no countries: the ads start. */
    public final void startAds() {
        onFailure(null);
    }

    /** The ad tunnel is up (mode 0). */
    public final void onReady() {
        onSuccess();
    }

    /** The ad tunnel did not come up, or the splash was interrupted (mode 0). */
    public final void onFailed(String reason) {
        onFailure(reason);
    }

    /**
     * Mode 0 resets both ad slots, then settles each one. retryCount tracks the first ad and
     * attemptCount the second; each is set to -1 when its ad has no unit or fails to start.
     * attemptCount is set to 1 when the second ad is off or still in cooldown. postOnMain is
     * called once for each slot that ends without a load, so one call can post it twice.
     */
    public final void onSuccess() {
        SplashActivity splashActivity = this.activity;
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(splashActivity, "<this>");
                // An aborted splash goes straight to proceed without touching any ad state.
                if (splashActivity.isAborted()) {
                    splashActivity.proceed();
                    return;
                }
                splashActivity.retryCount = 0;
                splashActivity.attemptCount = 0;
                splashActivity.runOnUi(60);
                splashActivity.awaitingSecondAd = false;
                splashActivity.coverShown = false;
                splashActivity.pendingAd = null;
                AppUtils.cachedState = null;
                FileManager.putBoolean("isSecondAdLoaded", false);
                boolean bcAdEnabled = FileManager.getBoolean("isBcAd", Boolean.FALSE);
                String splashToken = FileManager.getString("splashToken", "");
                // A null or whitespace-only token becomes empty and counts as no unit for the
                // first ad.
                String trimmedSplashToken = splashToken != null ? StringsKt.trim(splashToken).toString() : null;
                if (trimmedSplashToken == null) {
                    trimmedSplashToken = "";
                }
                String str = trimmedSplashToken.length() != 0 ? trimmedSplashToken : "";
                if (StringsKt.isBlank(str)) {
                    Log.d("splash", "Ad 1 has no unit, skipped");
                    splashActivity.retryCount = -1;
                    SplashFlowKt.postOnMain(splashActivity);
                } else {
                    try {
                        long firstTimeout = FileManager.getInt("firstAdTimeout");
                        Log.d("splash", "Starting Ad 1 with timeout: " + firstTimeout);
                        // Any earlier timer is cancelled before the new one starts, so this field
                        // holds only one running first-ad timeout.
                        CountDownTimer timeoutTimer = splashActivity.timeoutTimer;
                        if (timeoutTimer != null) {
                            timeoutTimer.cancel();
                        }
                        splashActivity.timeoutTimer = new SplashAdTimer(firstTimeout, splashActivity, 0).start();
                        com.google.android.gms.ads.AdRequest.Builder requestBuilder = new com.google.android.gms.ads.AdRequest.Builder();
                        // The listener is built with the generation at the time of the request and
                        // index 0 for the first slot.
                        com.google.android.gms.ads.interstitial.InterstitialAd.load(splashActivity, str, requestBuilder.build(), new SplashAdListener(splashActivity, splashActivity.generation, 0));
                    } catch (Exception e) {
                        Log.e("splash", "Error starting Ad 1", e);
                        splashActivity.retryCount = -1;
                        SplashFlowKt.postOnMain(splashActivity);
                    }
                }
                // The second ad is considered only when isBcAd is true; otherwise attemptCount
                // becomes 1.
                if (bcAdEnabled) {
                    MMKV cooldownMmkv = FileManager.getMmkv("ad_cooldown_since");
                    // A stored time of 0, the default, means no cooldown is in force.
                    long cooldownSince = cooldownMmkv != null ? cooldownMmkv.decodeLong("ad_cooldown_since", 0L) : 0L;
                    if (cooldownSince > 0) {
                        // The second ad is skipped while the cooldown since the last one is still running
                        MMKV cooldownLengthMmkv = FileManager.getMmkv("showAdsCooldown");
                        // showAdsCooldown is read in seconds and defaults to 1800. For example,
                        // 1800 becomes 1,800,000 ms, so a cooldown started 600,000 ms ago still
                        // skips the second ad.
                        long cooldownMillis = (cooldownLengthMmkv != null ? cooldownLengthMmkv.decodeInt("showAdsCooldown", 1800) : 1800) * 1000L;
                        long elapsed = System.currentTimeMillis() - cooldownSince;
                        // A negative elapsed time, from a stored time in the future, falls outside
                        // the window and the ad is requested.
                        if (0 <= elapsed && elapsed < cooldownMillis) {
                            splashActivity.attemptCount = 1;
                            SplashFlowKt.postOnMain(splashActivity);
                            return;
                        }
                    }
                    String bcToken = FileManager.getString("bcToken", "");
                    String trimmedBcToken = bcToken != null ? StringsKt.trim(bcToken).toString() : null;
                    if (trimmedBcToken == null) {
                        trimmedBcToken = "";
                    }
                    String secondAdUnit = "";
                    if (trimmedBcToken.length() != 0) {
                        secondAdUnit = trimmedBcToken;
                    }
                    // A blank unit for the second ad clears the same shared state again and marks
                    // the slot with -1.
                    if (StringsKt.isBlank(secondAdUnit)) {
                        Log.d("splash", "Ad 2 has no unit, skipped");
                        AppUtils.cachedState = null;
                        FileManager.putBoolean("isSecondAdLoaded", false);
                        splashActivity.attemptCount = -1;
                        SplashFlowKt.postOnMain(splashActivity);
                        return;
                    }
                    try {
                        long secondTimeout = FileManager.getInt("secondAdTimeout");
                        Log.d("splash", "Starting Ad 2 with timeout: " + secondTimeout);
                        CountDownTimer retryTimer = splashActivity.retryTimer;
                        if (retryTimer != null) {
                            retryTimer.cancel();
                        }
                        splashActivity.retryTimer = new SplashAdTimer(secondTimeout, splashActivity, 1).start();
                        com.google.android.gms.ads.AdRequest.Builder secondRequestBuilder = new com.google.android.gms.ads.AdRequest.Builder();
                        com.google.android.gms.ads.interstitial.InterstitialAd.load(splashActivity, secondAdUnit, secondRequestBuilder.build(), new SplashAdListener(splashActivity, splashActivity.generation, 1));
                        return;
                    } catch (Exception e) {
                        Log.e("splash", "Error starting Ad 2", e);
                        splashActivity.attemptCount = -1;
                        SplashFlowKt.postOnMain(splashActivity);
                        return;
                    }
                }
                splashActivity.attemptCount = 1;
                SplashFlowKt.postOnMain(splashActivity);
                return;
            default:
                // Skipping ads in mode 1 logs the skip_ads result and moves straight on through
                // proceedAfterAd.
                splashActivity.runOnUi(55);
                PremiumUtils.logEvent("country_gate", new Pair<>("result", "skip_ads"));
                SplashFlowKt.proceedAfterAd(splashActivity);
                return;
        }
    }
}
