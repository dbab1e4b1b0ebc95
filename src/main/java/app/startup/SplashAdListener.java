/*
 * Interstitial load callback whose behaviour is set by kind. Kinds 0 and 1 serve a SplashActivity:
 * each drops stale generations, cancels that ad's timer and, only while its counter is still 0 and
 * the activity is not leaving, records success (1) or failure (-1), stores or clears the ad and
 * calls SplashFlowKt.postOnMain. Kind 2 serves AdFlowController: it acts only when the generation
 * matches the shared AcState's run, moves that state to its next stage and hands the resulting
 * effects to runEffects.
 */
package app.startup;

import android.app.Application;
import android.content.ContextWrapper;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.Log;

import app.config.PremiumUtils;
import app.util.AppUtils;
import com.elrara.ahura.AngApplication;
import com.elrara.ahura.ui.MainActivity;
import com.elrara.ahura.ui.SplashActivity;
import com.elrara.ahura.utils.FileManager;

import java.lang.ref.Reference;
import java.util.List;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/** Interstitial load callback for the first (kind 0) and second (kind 1) splash ad and the in-app ad flow (kind 2). */
public final class SplashAdListener extends InterstitialAdLoadCallback {
    /**
     * Chosen by the caller with a SplashActivity (0 for the first ad, 1 for the second), or 2 with
     * the Application; each branch casts context to the matching type.
     */
    public final int kind;
    /**
     * The load attempt this callback belongs to; an answer for an older attempt is dropped, so it
     * cannot change the state of a newer one.
     */
    public final int generation;
    public final ContextWrapper context;

    public SplashAdListener(int generation, Application application) {
        this.kind = 2;
        this.generation = generation;
        this.context = application;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        ContextWrapper context = this.context;
        int generation = this.generation;
        switch (this.kind) {
            case 0:
                Log.e("splash", "Ad 1 Failed: " + error);
                AngApplication.holder.getAnalytics().logEvent("ad_sp_failed_load", null);
                final SplashActivity splashActivity = (SplashActivity) context;
                // The stale check comes before the timer is touched, so a stale failure cannot
                // cancel the timeout of a newer load.
                if (splashActivity.isStaleGeneration(generation)) return;
                CountDownTimer countDownTimer = splashActivity.timeoutTimer;
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // retryCount 0 means no answer yet; this failure sets it to -1 and a load sets it
                // to 1, so once either has run, a later answer finds a non-zero count and returns.
                if (!splashActivity.leaving && splashActivity.retryCount == 0) {
                    splashActivity.pendingAd = null;
                    splashActivity.retryCount = -1;
                    SplashFlowKt.postOnMain(splashActivity);
                    return;
                }
                return;
            case 1:
                Log.e("splash", "Ad 2 Failed: " + error);
                AngApplication.holder.getAnalytics().logEvent("ad_bc_failed_load", null);
                final SplashActivity splashActivity2 = (SplashActivity) context;
                if (splashActivity2.isStaleGeneration(generation)) return;
                CountDownTimer countDownTimer2 = splashActivity2.retryTimer;
                if (countDownTimer2 != null) {
                    countDownTimer2.cancel();
                }
                // Same guard for the second ad, using attemptCount; a failure clears the shared
                // AppUtils.cachedState and stores isSecondAdLoaded as false before posting.
                if (!splashActivity2.leaving && splashActivity2.attemptCount == 0) {
                    AppUtils.cachedState = null;
                    FileManager.putBoolean("isSecondAdLoaded", false);
                    splashActivity2.attemptCount = -1;
                    SplashFlowKt.postOnMain(splashActivity2);
                    return;
                }
                return;
            default:
                AdFlowController adFlowController = AdFlowController.instance;
                AcState acState = AdFlowController.state;
                int run = acState.run;
                List effects = CollectionsKt.emptyList();
                // Only a failure for the current run while still LOADING moves the state to
                // SETTLING with one SettleState effect; otherwise runEffects gets an empty list.
                // E.g. with run 4 and stage LOADING, generation 4 settles and generation 3 changes
                // nothing.
                if (generation == run && acState.stage == AcStage.LOADING) {
                    acState.stage = AcStage.SETTLING;
                    effects = CollectionsKt.listOf(new SettleState(run));
                }
                AdFlowController.runEffects(effects);
                return;
        }
    }

    @Override
    public final void onAdLoaded(InterstitialAd obj) {
        boolean showNow = true;
        switch (this.kind) {
            case 0:
                InterstitialAd ad = obj;
                Intrinsics.checkNotNullParameter(ad, "ad");
                Log.d("splash", "Ad 1 Loaded");
                AngApplication.holder.getAnalytics().logEvent("ad_sp_loaded", null);
                final SplashActivity splashActivity = (SplashActivity) this.context;
                if (splashActivity.isStaleGeneration(this.generation)) return;
                CountDownTimer countDownTimer = splashActivity.timeoutTimer;
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                SplashActivity splashActivity2 = (SplashActivity) this.context;
                // The ad becomes pendingAd with a kind-0 FullScreenAdListener attached, so its
                // show and dismiss events reach this activity; startTime records the moment it was
                // accepted.
                if (!splashActivity2.leaving && splashActivity2.retryCount == 0) {
                    splashActivity2.pendingAd = ad;
                    ad.setFullScreenContentCallback(new FullScreenAdListener(splashActivity2));
                    SplashActivity splashActivity3 = (SplashActivity) this.context;
                    splashActivity3.retryCount = 1;
                    splashActivity3.startTime = System.currentTimeMillis();
                    SplashFlowKt.postOnMain((SplashActivity) this.context);
                    return;
                }
                return;
            case 1:
                InterstitialAd ad2 = obj;
                Intrinsics.checkNotNullParameter(ad2, "ad");
                Log.d("splash", "Ad 2 Loaded");
                AngApplication.holder.getAnalytics().logEvent("ad_bc_loaded", null);
                int loadGeneration = this.generation;
                final SplashActivity splashActivity4 = (SplashActivity) this.context;
                if (splashActivity4.isStaleGeneration(loadGeneration)) return;
                CountDownTimer countDownTimer2 = splashActivity4.retryTimer;
                if (countDownTimer2 != null) {
                    countDownTimer2.cancel();
                }
                SplashActivity splashActivity5 = (SplashActivity) this.context;
                // The second ad is kept in the shared AppUtils.cachedState; unlike kind 0, no
                // full-screen callback is attached here.
                if (!splashActivity5.leaving && splashActivity5.attemptCount == 0) {
                    AppUtils.cachedState = ad2;
                    FileManager.putBoolean("isSecondAdLoaded", true);
                    splashActivity5.attemptCount = 1;
                    SplashFlowKt.postOnMain(splashActivity5);
                    return;
                }
                return;
            default:
                InterstitialAd loaded = obj;
                Intrinsics.checkNotNullParameter(loaded, "loaded");
                AcState acState = AdFlowController.state;
                int currentRun = acState.run;
                int adGeneration = this.generation;
                // The ad is stored on the controller for any load matching the current run, even
                // when the stage check below leaves the state unchanged.
                if (adGeneration == currentRun) {
                    AdFlowController.interstitialAd = loaded;
                    // showNow stays true only when a MainActivity is still referenced and resumed
                    // and the keyguard is not locked.
                    Reference reference = AdFlowController.resumedActivity;
                    if (reference != null) {
                        MainActivity mainActivity = (MainActivity) reference.get();
                        if (mainActivity == null || !mainActivity.isResumed) {
                            showNow = false;
                        } else if (AdFlowController.isKeyguardLocked()) {
                            showNow = false;
                        }
                    } else {
                        showNow = false;
                    }
                    AdFlowController adFlowController = AdFlowController.instance;
                    boolean userActive = AdFlowController.isUserActive();
                    boolean vpnNetworkActive = PremiumUtils.isVpnNetworkActive((Application) this.context);
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    int run = acState.run;
                    List effects = CollectionsKt.emptyList();
                    // Checks run in priority order: user activity aborts with LEFT_APP at the
                    // current elapsedRealtime, no active VPN network skips, a moment unfit for
                    // showing parks the state in READY with no effects, and otherwise the stage
                    // becomes SHOWING with the Seventh marker. E.g. generation 3 = run 3, LOADING,
                    // user inactive, VPN up, MainActivity resumed and unlocked gives SHOWING and
                    // [Seventh].
                    if (adGeneration == run && acState.stage == AcStage.LOADING) {
                        if (userActive) {
                            effects = acState.abort(AcReason.LEFT_APP, elapsedRealtime);
                        } else if (!vpnNetworkActive) {
                            effects = acState.skip();
                        } else if (!showNow) {
                            acState.stage = AcStage.READY;
                        } else {
                            acState.stage = AcStage.SHOWING;
                            effects = CollectionsKt.listOf(StepMarker.Seventh);
                        }
                    }
                    AdFlowController.runEffects(effects);
                    return;
                }
                return;
        }
    }

    public SplashAdListener(SplashActivity activity, int generation, int kind) {
        this.kind = kind;
        this.context = activity;
        this.generation = generation;
    }
}
