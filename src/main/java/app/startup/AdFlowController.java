/*
 * Runs the auto-connect ad flow from static state shared across the app. Activity lifecycle
 * callbacks feed the single AcState through onResumed and onStopped, and the AcEffect lists it
 * returns pass through runEffects into dispatch. dispatch turns each effect into work: the
 * connecting overlay on the resumed MainActivity, arming and disarming a network watch and an
 * unlock receiver, loading and showing an interstitial with timeouts, saved timestamps, analytics
 * events and lease actions sent to the VPN service. Delayed steps are posted on one main-looper
 * handler, and activities are held through weak references that are cleared on destroy.
 * adGateStatus decides whether a resume may launch the ads probe.
 */
package app.startup;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import app.autoswitch.ControlReceiver;
import app.autoswitch.DelayedTask;
import app.common.WatchRunnable;
import app.config.ForegroundTracker;
import app.config.NetworkUtils;
import app.config.PremiumUtils;
import app.config.V2RayHelper;
import app.loading.AppController;
import app.measurement.DelayedRunnable;
import app.ping.ServerSelectionFragment;
import app.util.VpnHelper;
import kotlin.LazyKt;
import com.elrara.ahura.AngApplication;
import com.elrara.ahura.R;
import com.elrara.ahura.ui.MainActivity;
import com.elrara.ahura.ui.SplashActivity;
import com.elrara.ahura.utils.FileManager;
import com.tencent.mmkv.MMKV;
import com.google.android.gms.ads.AdRequest;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.Lazy;
import kotlin.Pair;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.List;
import com.google.android.gms.ads.interstitial.InterstitialAd;

/** Drives the auto-connect resume → load → show → guard pipeline, turning [AcState] effects into work. */
public final class AdFlowController implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "AcAdFlow";

    public static boolean initialized;
    public static String lastTag;
    public static long lastTimestamp;
    /**
     * Context for every platform call here. While it is null, dispatch does nothing, isUserActive
     * reports true and isKeyguardLocked reports false.
     */
    public static AngApplication application;
    /**
     * Set only for a resumed MainActivity and cleared when that activity is destroyed. It is held
     * weakly so the static field does not keep the activity alive.
     */
    public static WeakReference<MainActivity> resumedActivity;
    /**
     * Loading overlay built for the activity held in overlayActivity. dispatch replaces the two
     * together, and they are cleared together when that activity is destroyed.
     */
    public static AppController overlay;
    public static WeakReference<MainActivity> overlayActivity;
    /**
     * The interstitial that the show step presents. The release step detaches its content callback
     * and drops it.
     */
    public static InterstitialAd interstitialAd;

    // --- network guard ---------------------------------------------------------------------
    public static NetworkWatch networkWatch;
    /**
     * Receiver for USER_PRESENT and SCREEN_ON that exists while the guard is armed. It is assigned
     * only after registration succeeds, so teardown only unregisters a receiver that did register.
     */
    public static ControlReceiver unlockReceiver;

    public static final AdFlowController INSTANCE = new AdFlowController();

    /**
     * The same object as INSTANCE under a second name.
     */
    public static final AdFlowController instance = INSTANCE;

    /**
     * The one AcState that every callback and effect reads and changes. The static block starts it
     * at IDLE with a 10000 ms timeout.
     */
    public static final AcState state;

    /**
     * Every delayed post and cancellation goes through this main-looper handler, so
     * removeCallbacks here can only cancel runnables posted on it.
     */
    public static final Handler mainHandler;

    /**
     * MMKV store that is created on the first getValue call and used by clearAdsLease.
     */
    public static final Lazy mmkvProvider;

    public static final DelayedRunnable sweepRunnable;

    /**
     * Kept as one instance so that arming or disarming the guard can cancel its pending post with
     * removeCallbacks.
     */
    public static final DelayedTask disarmRunnable;

    /**
     * onActivityResumed reposts this 250 ms later while the keyguard is locked. Each resume first
     * removes any pending copy, so only one waits.
     */
    public static final DelayedRunnable retryRunnable;

    /** Guid whose hand-off from the ads server last failed, and until when it is retried. */
    public static String lastFailedHandoff;

    /**
     * Deadline on the elapsedRealtime clock. Once it passes, handoffRetry does nothing.
     */
    public static long handoffRetryAt;

    /** Asks the VPN service again to switch to the server whose hand-off failed, within its window. */
    public static final Runnable handoffRetry = () -> {
        String guid = lastFailedHandoff;
        Context context = application;
        // Both fields are read when the runnable runs, not when it is posted, so it retries the
        // latest failed guid. elapsedRealtime keeps counting through sleep and is not moved by
        // wall-clock changes.
        if (guid != null && context != null && SystemClock.elapsedRealtime() < handoffRetryAt) {
            V2RayHelper.sendServiceAction(context, 51, guid);
        }
    };

    static {
        // Runs before any static method, so the state, the handler and the reusable runnables
        // exist before the first lifecycle callback.
        AcState acState = new AcState();
        acState.stage = AcStage.IDLE;
        acState.timeoutMs = 10000L;
        state = acState;
        mainHandler = new Handler(Looper.getMainLooper());
        mmkvProvider = LazyKt.lazy(StoreSource.SAFE_MAIN_STORE);
        sweepRunnable = new DelayedRunnable(2);
        disarmRunnable = new DelayedTask(2);
        retryRunnable = new DelayedRunnable(1);
    }

    /** The main-thread handler and the hand-off retry under the names the receiver uses. */
    public static final Handler handler = mainHandler;

    public static final Runnable retryTask = handoffRetry;

    /**
     * abort and resetState are plain aliases of reset.
     */
    public static void abort() {
        reset();
    }

    public static void resetState() {
        reset();
    }

    public static boolean isShowingAd() {
        // True only when the stage is SHOWING after state.sync().
        state.sync();
        return state.stage == AcStage.SHOWING;
    }

    /**
     * Returns a run to IDLE only from SWEEPING or STARTING; in other stages the stage and
     * activeRun are kept. Whatever the stage, the ads probe is reset under its lock and the stored
     * lease is cleared.
     */
    public static void reset() {
        AcState acState = state;
        AcStage stage = acState.stage;
        if (stage == AcStage.SWEEPING || stage == AcStage.STARTING) {
            acState.stage = AcStage.IDLE;
            acState.activeRun = null;
        }
        synchronized (AdsProbe.lock) {
            AdsProbe.reset();
        }
        clearAdsLease();
    }

    /** True while the phone is in use outside the app: none of its activities started, screen on and unlocked. */
    public static boolean isUserActive() {
        state.sync();
        int startedActivities = ForegroundTracker.activeActivityCount;
        boolean active = false;
        // If any activity of the app is started, the result is false without looking at the
        // screen. A missing context or PowerManager makes it true. Example: with no activity
        // started, an interactive screen and an unlocked keyguard, it returns true; the same with
        // a locked keyguard returns false.
        if (startedActivities <= 0) {
            Context appContext = application;
            if (appContext == null) {
                return true;
            }
            Object systemService = appContext.getSystemService("power");
            PowerManager powerManager;
            if (systemService instanceof PowerManager) {
                powerManager = (PowerManager) systemService;
            } else {
                powerManager = null;
            }
            if (powerManager == null) {
                return true;
            }
            boolean interactive = powerManager.isInteractive();
            boolean locked = isKeyguardLocked();
            if (interactive && !locked) {
                active = true;
            }
        }
        return active;
    }

    /**
     * False when there is no application context or no KeyguardManager.
     */
    public static boolean isKeyguardLocked() {
        state.sync();
        KeyguardManager keyguardManager;
        Context appContext = application;
        Object systemService = appContext != null ? appContext.getSystemService("keyguard") : null;
        if (systemService instanceof KeyguardManager) {
            keyguardManager = (KeyguardManager) systemService;
        } else {
            keyguardManager = null;
        }
        return keyguardManager != null && keyguardManager.isKeyguardLocked();
    }

    /**
     * Adds or clears FLAG_KEEP_SCREEN_ON on the activity's window, and does nothing if the window
     * is null. Arming the guard keeps the screen on and disarming lets it sleep.
     */
    public static void setKeepScreenOn(Activity activity, boolean keep) {
        Window window = activity.getWindow();
        if (keep) {
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } else if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Performs one effect. Marker effects are matched by equality against StepMarker values and
     * the rest by type; an effect that matches none is ignored. foreground is the resumed
     * MainActivity only while it is alive and not finishing, so activity work is skipped
     * otherwise. A thrown exception reaches runEffects, which logs it.
     */
    public static void dispatch(AcEffect effect) {
        AngApplication appContext = application;
        if (appContext != null) {
            WeakReference<MainActivity> weakReference = resumedActivity;
            MainActivity foreground;
            if (weakReference == null || (foreground = weakReference.get()) == null || foreground.isFinishing()
                    || foreground.isDestroyed()) {
                foreground = null;
            }
            // Shows the connecting overlay. The activity's spare overlay is dismissed first. The
            // shared overlay is reused if it was built for this activity; otherwise the old one is
            // dismissed and a new AppController is made for this activity. The loading dialog then
            // shows the connecting string.
            if (Intrinsics.areEqual(effect, StepMarker.Eighth)) {
                if (foreground != null) {
                    AppController spare = foreground.spareOverlay;
                    if (spare != null) {
                        spare.dismissLoadingDialog();
                    }
                    WeakReference<MainActivity> ownerBefore = overlayActivity;
                    if ((ownerBefore != null ? ownerBefore.get() : null) != foreground) {
                        AppController oldOverlay = overlay;
                        if (oldOverlay != null) {
                            oldOverlay.dismissLoadingDialog();
                        }
                        overlay = new AppController(foreground);
                        overlayActivity = new WeakReference<>(foreground);
                    }
                    AppController freshOverlay = overlay;
                    if (freshOverlay != null) {
                        String connectString = foreground.getString(R.string.ad_flow_connecting);
                        Intrinsics.checkNotNullExpressionValue(connectString, "getString(...)");
                        AppController.showLoadingDialog(freshOverlay, connectString);
                    }
                }
            } else if (Intrinsics.areEqual(effect, StepMarker.Fifth)) {
                // Hides the shared overlay whichever activity it belongs to, even when there is no
                // live foreground.
                AppController overlayToHide = overlay;
                if (overlayToHide != null) {
                    overlayToHide.dismissLoadingDialog();
                }
            } else if (Intrinsics.areEqual(effect, StepMarker.First)) {
                // Arms the guard. The arm time is saved in wall-clock milliseconds. An earlier
                // watch is unregistered only if it is still armed, and armed is cleared first so
                // the same callback is not unregistered twice.
                FileManager.saveLong(System.currentTimeMillis(), "acGuardArmedAt");
                NetworkWatch oldWatch = networkWatch;
                if (oldWatch != null && oldWatch.armed) {
                    oldWatch.armed = false;
                    try {
                        ((ConnectivityManager) oldWatch.connectivityManager)
                                .unregisterNetworkCallback((NetworkCallbackAdapter) oldWatch.callback);
                    } catch (Exception e) {
                        // the callback is already gone
                    }
                }
                NetworkWatch newWatch = new NetworkWatch(appContext);
                newWatch.armed = true;
                Context watchContext = (Context) newWatch.appContext;
                Intrinsics.checkNotNullExpressionValue(watchContext, "appContext");
                // With no usable non-VPN network, the new watch posts WatchRunnable on its own
                // handler instead of requesting a network. Otherwise the internet request
                // registers its callback, and a failure there is only logged.
                boolean usable = app.startup.NetworkUtils.hasOtherNonVpnNetwork(watchContext, null);
                app.startup.NetworkUtils.isAirplaneModeOn(watchContext);
                if ((!usable ? NetworkAction.ABORT : NetworkAction.KEEP) == NetworkAction.ABORT) {
                    ((Handler) newWatch.handler).post(new WatchRunnable(newWatch, 1));
                } else {
                    try {
                        ((ConnectivityManager) newWatch.connectivityManager)
                                .requestNetwork(app.startup.NetworkUtils.internetRequest, (NetworkCallbackAdapter) newWatch.callback);
                    } catch (Exception e) {
                        Log.e("AcNetworkWatch", "Could not watch the network", e);
                    }
                }
                // Stored even when the request failed, so disarming still clears it.
                networkWatch = newWatch;
                // Cancels any pending disarmRunnable post left from earlier.
                mainHandler.removeCallbacks(disarmRunnable);
                // The previous unlock receiver is dropped before the new one is registered, so the
                // field ends up holding only the new receiver.
                ControlReceiver receiverOld = unlockReceiver;
                if (receiverOld != null) {
                    unlockReceiver = null;
                    try {
                        appContext.unregisterReceiver(receiverOld);
                    } catch (Exception e) {
                        // the receiver is already gone
                    }
                }
                ControlReceiver newReceiver = new ControlReceiver(1);
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.USER_PRESENT");
                filter.addAction("android.intent.action.SCREEN_ON");
                try {
                    // The flags overload of registerReceiver is used from API 26; older versions
                    // use the two-argument form.
                    if (Build.VERSION.SDK_INT >= 26) {
                        appContext.registerReceiver(newReceiver, filter, Context.RECEIVER_EXPORTED);
                    } else {
                        appContext.registerReceiver(newReceiver, filter);
                    }
                    unlockReceiver = newReceiver;
                } catch (Exception e2) {
                    Log.e(TAG, "Could not watch for the phone being unlocked", e2);
                }
                // Keeps the screen on while armed. onActivityResumed reapplies this to a later
                // resumed activity while networkWatch is set.
                if (foreground != null) {
                    setKeepScreenOn(foreground, true);
                }
            } else if (Intrinsics.areEqual(effect, StepMarker.Second)) {
                // Disarms the guard. Zero marks the stored arm time as cleared, then the watch,
                // the pending disarm and the unlock receiver are torn down in the same order that
                // arming set them up.
                FileManager.saveLong(0L, "acGuardArmedAt");
                NetworkWatch watchOld = networkWatch;
                if (watchOld != null && watchOld.armed) {
                    watchOld.armed = false;
                    try {
                        ((ConnectivityManager) watchOld.connectivityManager)
                                .unregisterNetworkCallback((NetworkCallbackAdapter) watchOld.callback);
                    } catch (Exception e) {
                        // the callback is already gone
                    }
                }
                networkWatch = null;
                mainHandler.removeCallbacks(disarmRunnable);
                ControlReceiver unlockOld = unlockReceiver;
                if (unlockOld != null) {
                    unlockReceiver = null;
                    try {
                        appContext.unregisterReceiver(unlockOld);
                    } catch (Exception e3) {
                        // the receiver is already gone
                    }
                }
                // Uses resumedActivity directly, so the flag is cleared even on a finishing
                // activity that foreground excluded.
                WeakReference<MainActivity> kept = resumedActivity;
                if (kept != null) {
                    MainActivity activityKept = kept.get();
                    if (activityKept != null) {
                        setKeepScreenOn(activityKept, false);
                    }
                }
            } else if (effect instanceof WaitState) {
                // A new runnable is made each time, so no removeCallbacks call here can cancel it.
                // It runs EffectRunnable in mode 0 after the effect's own delay.
                mainHandler.postDelayed(new EffectRunnable(effect, appContext, 0), ((WaitState) effect).ms);
            } else if (effect instanceof LoadAd) {
                LoadAd loadAd = (LoadAd) effect;
                // The ad unit comes from the trimmed acToken. The SplashAdListener and the
                // TimeoutRunnable both carry loadAd.run, which ties the load result and its
                // timeout to this run. The timeout is posted regardless and is not cancelled here
                // when the load returns.
                int loadGen = loadAd.run;
                String str = FileManager.getString("acToken", "");
                String adUnit = str != null ? StringsKt.trim((CharSequence) str).toString() : null;
                if (adUnit == null) {
                    adUnit = "";
                }
                if (adUnit.length() == 0) {
                    adUnit = "";
                }
                AdRequest.Builder requestBuilder = new AdRequest.Builder();
                InterstitialAd.load(appContext, adUnit, requestBuilder.build(), new SplashAdListener(loadGen, appContext));
                mainHandler.postDelayed(new TimeoutRunnable(loadGen), loadAd.timeoutMs);
            } else if (Intrinsics.areEqual(effect, StepMarker.Seventh)) {
                // Shows the interstitial when a live foreground and a loaded ad both exist. In
                // SHOWING with no VPN network active, pendingSnapshot may supply effects that run
                // instead of the show. Otherwise AdStateTask, tagged with the current generation,
                // becomes the full-screen callback and the ad is shown. Without an activity or an
                // ad, the step goes back to onGuardTick with the current elapsed time and
                // isUserActive.
                AcState acState = state;
                int generation = acState.generation;
                InterstitialAd viewingAd = interstitialAd;
                if (foreground != null && viewingAd != null) {
                    boolean vpnActive = PremiumUtils.isVpnNetworkActive(foreground);
                    List entry;
                    if (generation == acState.generation && acState.stage == AcStage.SHOWING && !vpnActive) {
                        entry = acState.pendingSnapshot();
                    } else {
                        entry = EmptyList.INSTANCE;
                    }
                    if (!((Collection) entry).isEmpty()) {
                        runEffects(entry);
                    } else {
                        viewingAd.setFullScreenContentCallback(new AdStateTask(generation));
                        viewingAd.show(foreground);
                    }
                } else {
                    boolean userActive = isUserActive();
                    runEffects(acState.onGuardTick(generation, SystemClock.elapsedRealtime(), userActive));
                }
            } else if (Intrinsics.areEqual(effect, StepMarker.Third)) {
                // Detaches the content callback before dropping the ad, so callbacks from it stop
                // reaching AdStateTask.
                InterstitialAd oldAd = interstitialAd;
                if (oldAd != null) {
                    oldAd.setFullScreenContentCallback(null);
                }
                interstitialAd = null;
            } else if (effect instanceof SettleState) {
                // The settle step runs EffectRunnable in mode 1 after a fixed 1000 ms.
                mainHandler.postDelayed(new EffectRunnable(effect, appContext, 1), 1000L);
            } else if (Intrinsics.areEqual(effect, StepMarker.Ninth)) {
                // Wall-clock start time that adGateStatus measures the cooldown from.
                FileManager.saveLong(System.currentTimeMillis(), "ad_cooldown_since");
                Log.d("AdCooldown", "cooldown started for both ads");
            } else if (Intrinsics.areEqual(effect, StepMarker.Fourth)) {
                // findAdFragment returns the fragment on the current pager page, or null, in which
                // case no message is shown.
                ServerSelectionFragment adFragment = findAdFragment(foreground);
                if (adFragment != null) {
                    VpnHelper.showConnectMessage(adFragment);
                }
            } else if (Intrinsics.areEqual(effect, StepMarker.Tenth)) {
                NetworkUtils.requestVpnStop(appContext);
            } else if (Intrinsics.areEqual(effect, StepMarker.Sixth)) {
                // Clears the ad and download flags on the resumed activity and on its current
                // ServerSelectionFragment, and sets receiverState to false. Like disarming, it
                // uses resumedActivity even if that activity is finishing.
                WeakReference<MainActivity> kept = resumedActivity;
                if (kept != null) {
                    MainActivity activityKept = kept.get();
                    if (activityKept != null) {
                        activityKept.wasAdReady = false;
                        ServerSelectionFragment adFragment2 = findAdFragment(activityKept);
                        if (adFragment2 != null) {
                            adFragment2.pendingSwitch = false;
                        }
                        activityKept.isDownloadTracked = false;
                        activityKept.getAppViewModel().receiverState.setValue(Boolean.FALSE);
                    }
                }
            } else if (effect instanceof Finished) {
                // Finished, VpnDownState and AdsLost are logged as analytics events that carry the
                // enum name.
                PremiumUtils.logEvent("ac_done", new Pair[]{new Pair("outcome", ((Finished) effect).outcome.name())});
            } else if (effect instanceof VpnDownState) {
                PremiumUtils.logEvent("ac_vpn_down", new Pair[]{new Pair("stage", ((VpnDownState) effect).stage.name())});
            } else if (effect instanceof LeaveAds) {
                // LeaveAds, AdsShowing and AdClicked each forward their lease to the VPN service
                // under a separate action code.
                V2RayHelper.sendServiceAction(appContext, 53, ((LeaveAds) effect).lease);
            } else if (effect instanceof AdsShowing) {
                V2RayHelper.sendServiceAction(appContext, 55, ((AdsShowing) effect).lease);
            } else if (effect instanceof AdClicked) {
                V2RayHelper.sendServiceAction(appContext, 56, ((AdClicked) effect).lease);
            } else if (effect instanceof AdsLost) {
                PremiumUtils.logEvent("ac_ads_lost", new Pair[]{new Pair("stage", ((AdsLost) effect).stage.name())});
            } else if (effect instanceof ConnectTo) {
                // Only records the guid; the connection is not started here.
                state.pendingGuid = ((ConnectTo) effect).guid;
            } else if (effect instanceof StageChange) {
                // Entering STARTING stamps startedAt on the elapsedRealtime clock.
                // onActivityStarted zeroes it when a SplashActivity starts.
                state.stage = ((StageChange) effect).stage;
                if (state.stage == AcStage.STARTING) {
                    state.startedAt = SystemClock.elapsedRealtime();
                }
            } else if (effect instanceof AbortedEffect) {
                AbortedEffect aborted = (AbortedEffect) effect;
                // The wall-clock abort time is saved only for aborts in STARTING. Every abort is
                // logged with its reason and stage.
                if (aborted.stage == AcStage.STARTING) {
                    FileManager.saveLong(System.currentTimeMillis(), "acAbortedAt");
                }
                PremiumUtils.logEvent("ac_abort", new Pair[]{
                    new Pair("reason", aborted.reason.name()),
                    new Pair("stage", aborted.stage.name())
                });
            }
        }
    }

    public static void clearAdsLease() {
        // Removes the five AC_ADS_LEASE_ keys in one call. A failure is logged rather than thrown,
        // so reset still completes.
        state.sync();
        try {
            MMKV kv = (MMKV) mmkvProvider.getValue();
            if (kv != null) {
                kv.removeValuesForKeys(new String[]{"AC_ADS_LEASE_ID", "AC_ADS_LEASE_CONTENT", "AC_ADS_LEASE_AT", "AC_ADS_LEASE_CAP", "AC_ADS_LEASE_BACKUPS"});
            }
        } catch (Exception e2) {
            Log.w("AcAdFlow", "Could not clear the ads lease", e2);
        }
    }

    public static void flushPendingEffects() {
        // Drains pending effects only while the state is active. Otherwise the empty list makes
        // this a no-op and the pending effects stay in place.
        AcState acState = state;
        runEffects(acState.isActive() ? acState.takePending() : EmptyList.INSTANCE);
    }

    public static ServerSelectionFragment findAdFragment(MainActivity activity) {
        ServerSelectionFragment adFragment = null;
        if (activity != null) {
            // ViewPager2's FragmentStateAdapter tags its fragments with "f" plus the item id,
            // which with default ids is the position, so page 2 is found under "f2". A null
            // activity or any other fragment type gives null.
            Fragment found = activity.getSupportFragmentManager()
                    .findFragmentByTag("f" + activity.getBinding().pager.getCurrentItem());
            if (found instanceof ServerSelectionFragment) {
                adFragment = (ServerSelectionFragment) found;
            }
        }
        return adFragment;
    }

    public static void runEffects(List effects) {
        // Runs the effects in list order. An exception from one effect is logged with that effect,
        // and the rest still run. Steps such as the show step can call this again, nesting a
        // second pass inside the first.
        state.sync();
        for (Object element : effects) {
            AcEffect it = (AcEffect) element;
            try {
                dispatch(it);
            } catch (Exception e3) {
                Log.e("AcAdFlow", "AC effect " + it + " failed", e3);
            }
        }
    }

    /**
     * Checks the gates in a fixed order and returns the first that fails: disabled, no ad unit,
     * too few app opens, cooldown; if none fails, it returns OK.
     */
    public static AdGate adGateStatus() {
        state.sync();
        boolean enabled = FileManager.getBoolean("isAcAd", Boolean.FALSE);
        String token = FileManager.getString("acToken", "");
        if (token != null) {
            token = StringsKt.trim((CharSequence) token).toString();
        } else {
            token = null;
        }
        if (token == null) {
            token = "";
        }
        if (token.length() == 0) {
            token = "";
        }
        // The check openCount - 1 < openThreshold holds ads back. With a threshold of 3, a count
        // of 3 gives OPEN_COUNT (2 < 3), and a count of 4 is the first to pass (3 < 3 is false).
        int openCount = FileManager.getInt("appOpenCount");
        int openThreshold = FileManager.getInt("timeForActivateAds");
        MMKV adController = FileManager.getMmkv("ad_cooldown_since");
        long coolingSince = adController == null ? 0L : adController.decodeLong("ad_cooldown_since", 0L);
        boolean coolingDown = false;
        if (coolingSince > 0L) {
            MMKV adControllerKv = FileManager.getMmkv("showAdsCooldown");
            // The cooldown is stored in seconds, 1800 by default, which gives 1,800,000 ms. A
            // start 10 minutes ago gives an elapsed time of 600,000 and COOLDOWN. A start in the
            // future (negative elapsed) does not count as cooling, and a stored value of 0 skips
            // the check.
            long cooldownMs = (adControllerKv != null ? adControllerKv.decodeInt("showAdsCooldown", 1800) : 1800) * 1000L;
            long elapsed = System.currentTimeMillis() - coolingSince;
            if (0 <= elapsed && elapsed < cooldownMs) {
                coolingDown = true;
            }
        }
        return !enabled ? AdGate.DISABLED : StringsKt.isBlank(token) ? AdGate.NO_UNIT : openCount - 1 < openThreshold ? AdGate.OPEN_COUNT : coolingDown ? AdGate.COOLDOWN : AdGate.OK;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // Each static reference is dropped only when it points at the activity being destroyed, so
        // destroying another activity leaves them in place.
        Intrinsics.checkNotNullParameter(activity, "activity");
        WeakReference<MainActivity> weakReference = resumedActivity;
        if ((weakReference != null ? weakReference.get() : null) == activity) {
            resumedActivity = null;
        }
        WeakReference<MainActivity> weakReference2 = overlayActivity;
        if ((weakReference2 != null ? weakReference2.get() : null) == activity) {
            overlay = null;
            overlayActivity = null;
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        // Only MainActivity takes part. If no run is active and adGateStatus is OK, the ads probe
        // coroutine is launched on AdsProbe.scope. Any pending retry is removed first. While the
        // keyguard is locked, the resume is deferred 250 ms through retryRunnable; otherwise
        // onResumed gets the current elapsed time and its effects run.
        Intrinsics.checkNotNullParameter(activity, "activity");
        if (!(activity instanceof MainActivity)) {
            return;
        }
        MainActivity mainActivity = (MainActivity) activity;
        resumedActivity = new WeakReference<>(mainActivity);
        AcState acState = state;
        if (!acState.isActive() && adGateStatus() == AdGate.OK) {
            BuildersKt.launch(AdsProbe.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new AdsProbeCoroutine(2, null));
        }
        if (networkWatch != null) {
            setKeepScreenOn(mainActivity, true);
        }
        DelayedRunnable delayedRunnable = retryRunnable;
        mainHandler.removeCallbacks(delayedRunnable);
        if (isKeyguardLocked()) {
            mainHandler.postDelayed(delayedRunnable, 250L);
        } else {
            runEffects(acState.onResumed(SystemClock.elapsedRealtime()));
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(outState, "outState");
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // A SplashActivity start clears startedAt, the stamp that StageChange sets on entering
        // STARTING.
        if (activity instanceof SplashActivity) {
            state.startedAt = 0L;
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // The stop reaches the state only while isUserActive is true. onStopped then gets the
        // current elapsed time and whether the activity is changing configuration.
        if (isUserActive()) {
            runEffects(state.onStopped(SystemClock.elapsedRealtime(), activity.isChangingConfigurations()));
        }
    }
}
