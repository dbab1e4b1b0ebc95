/*
 * Turns broadcasts into updates of CoreManager's static state and into calls on SessionHelper,
 * AdPhaseController, AdFlowController and the VPN service. In the service-command role, an integer
 * under the extra "key" selects one command, and most commands read a second extra named
 * "content". The same intent is then checked for screen and clock actions. Everything in that role
 * needs CoreManager.service to be set, and with no service the intent is ignored. Several commands
 * compare or rewrite sessionEndTime, which is measured on the elapsed-realtime clock.
 */
package app.autoswitch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.internal.ads.Xb;
import com.google.android.gms.internal.ads.v9;
import com.elrara.ahura.service.V2RayVpnService;
import com.elrara.ahura.utils.FileManager;
import com.tencent.mmkv.MMKV;

import app.config.V2RayHelper;
import app.session2.SessionHelper;
import app.startup.AdFlowController;
import app.util.AppUtils;

/**
 * action picks the role. 0 handles service commands plus screen and clock broadcasts, 1 re-arms
 * the ad-flow disarm timer, 2 answers the status query (key 1) while no service has 0 registered,
 * and anything else resets the ad debug logging flags.
 */
public final class ControlReceiver extends BroadcastReceiver {
    /**
     * Fixed at construction and never changed; onReceive runs only the branch this value selects.
     */
    public final int action;

    public ControlReceiver(int action) {
        this.action = action;
    }

    public final void onReceive(Context context, Intent intent) {
        switch (this.action) {
            case 0:
                CoreManager coreManager = CoreManager.instance;
                V2RayVpnService ctx = CoreManager.service;
                // Without a running service, role 0 drops both the key command and any screen or
                // clock action.
                if (ctx != null) {
                    Integer content = null;
                    if (intent != null) {
                        // A missing key reads as 0, which matches none of the branches below.
                        content = intent.getIntExtra("key", 0);
                    }

                    // Key 1 replies to the activity with action 11 when the core reports running,
                    // and with 12 otherwise.
                    if (content != null && content.intValue() == 1) {
                        if (CoreManager.core.getIsRunning()) {
                            V2RayHelper.sendActivityAction(ctx, 11, "", null);
                        } else {
                            V2RayHelper.sendActivityAction(ctx, 12, "", null);
                        }
                    } else if ((content != null && 2 == content)
                            || (content != null && 3 == content)) {
                    } else if (content != null && (4 == content)) {
                        // When the boolean extra is true, connecting is set before the stop, so it
                        // is already raised while stopVpn runs.
                        if (intent.getBooleanExtra("content", false)) {
                            CoreManager.connecting = true;
                        }
                        ctx.stopVpn(true);
                    }
                    else if (content != null && (5 == content)) {
                        // If startCore reports failure, the VPN is torn down so the service does
                        // not stay up without a core.
                        if (!coreManager.startCore()) {
                            ctx.stopVpn(true);
                        }
                    }
                    else if (content != null && (51 == content)) {
                        // A missing config id becomes an empty string, so switchConfig never
                        // receives null.
                        String obj = intent.getStringExtra("content");
                        if (obj == null) {
                            obj = "";
                        }
                        // With the core stopped and no switch under way, a plain start is enough.
                        // Otherwise the running core is switched to the given config, with a
                        // callback that ignores its boolean result.
                        if (!CoreManager.core.getIsRunning() && !CoreManager.switchInProgress) {
                            if (!coreManager.startCore()) {
                                ctx.stopVpn(true);
                            }
                        } else {
                            CoreManager.switchConfig(coreManager, obj, NoOpBooleanLambda.handlerZero, 14);
                        }
                    }
                    else if (content != null && (6 == content)) {
                        // A new ad phase is launched only when there is no session and ads are not
                        // active. Otherwise the key just sets tunnelActive.
                        if (CoreManager.adsSession == null && !CoreManager.adsActive) {
                            kotlinx.coroutines.BuildersKt.launch(CoreManager.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new BeginAdsPhaseJob(null));
                        } else {
                            CoreManager.tunnelActive = true;
                        }
                    }

                    // Ad hook ==================================================================
                    else if (content != null && (53 == content)) {
                        // Key 53 ends the ad phase named by the extra, with reason "ad". Keys 56
                        // and 55 forward an ad event with false and true respectively.
                        AdPhaseController.endAdsPhase(coreManager, intent.getStringExtra("content"), "ad");
                    }
                    else if (content != null && (56 == content)) {
                        AdPhaseController.onAdEvent(intent.getStringExtra("content"), false);
                    }
                    else if (content != null && (55 == content)) {
                        AdPhaseController.onAdEvent(intent.getStringExtra("content"), true);
                    }

                    else if (content != null && (85 == content)) {
                        Log.e(" TAG guid", String.valueOf(intent.getStringExtra("content")));}
                    else if (content != null && (52 == content)) {
                        // A missing extra reads as false, so uiForeground is cleared in that case.
                        boolean paused = intent.getBooleanExtra("content", false);
                        CoreManager.uiForeground = paused;}
                    else if (content != null && (90 == content)) {
                        kotlinx.coroutines.BuildersKt.launch(CoreManager.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new TrafficStatsReporter(null));
                    }

                    else if (content != null && 86 == content) {
                        // Premium users skip the session-extension logic and the premium refresh
                        // entirely.
                        if (!CoreManager.isPremium) {
                            int exprod = SessionHelper.readSessionTimer(coreManager);
                            // The stored total and the expiry are read and replaced under the
                            // CoreManager monitor, so this computation works on one consistent
                            // pair.
                            synchronized (coreManager) {
                                MMKV mmkv_0 = FileManager.getMmkv("session_total_seconds");
                                int runnig = mmkv_0 == null ? 0 : mmkv_0.decodeInt("session_total_seconds", 0);
                                long old_expiry = CoreManager.sessionEndTime;
                                Long new_expiry = null;
                                // The expiry moves only while the session is still ahead, a stored
                                // total exists and the new timer is larger. Example: expiry
                                // now+100000 ms, stored 300 s and new 600 s give expiry - 300000 +
                                // 600000, which is 300 s later. Seconds are widened to long before
                                // multiplying so large counts cannot overflow int.
                                if (old_expiry > SystemClock.elapsedRealtime() && runnig > 0) {
                                    long totalRemaining = ((long) runnig) * 1000;
                                    if (exprod > runnig) {
                                        long extension = ((long) exprod) * 1000;
                                        new_expiry = (old_expiry - totalRemaining) + extension;
                                    }
                                }
                                if (new_expiry != null) {
                                    CoreManager.sessionEndTime = new_expiry;
                                    // The saved state receives the value converted by toWallClock,
                                    // not the raw elapsed-realtime expiry kept in sessionEndTime.
                                    long newExpiryErtc = SessionHelper.toWallClock(new_expiry);
                                    CoreManager.remainingSeconds = exprod;
                                    SessionHelper.saveSessionState(newExpiryErtc, exprod);
                                }
                            }
                            // The premium expiry is refreshed even when the expiry was not moved.
                            SessionHelper.refreshPremiumExpiry(coreManager, ctx);
                        }
                    }
                    else if (content != null && (840 == content)) {
                        // Key 840 resets to the stored initialTimer: through setSessionTimer while
                        // the core runs, or only in remainingSeconds when it does not.
                        int intialTimer = FileManager.getInt("initialTimer");
                        if (!CoreManager.isPremium) {
                            if (CoreManager.core.getIsRunning()) {
                                SessionHelper.setSessionTimer(coreManager, intialTimer);
                            } else {
                                CoreManager.remainingSeconds = intialTimer;
                            }
                        }
                    }
                    else if (content != null && (84 == content)) {
                        if (!CoreManager.isPremium) {
                            // Key 84 reads the current timer and writes it straight back, then
                            // refreshes the premium expiry.
                            int remainingSeconds = SessionHelper.readSessionTimer(coreManager);
                            SessionHelper.setSessionTimer(coreManager, remainingSeconds);
                            SessionHelper.refreshPremiumExpiry(coreManager, ctx);
                        }
                    }
                    else if (content != null && (841 == content)) {
                        // Key 841 sets 300 seconds whether or not the user is premium.
                        CoreManager.remainingSeconds = 300;
                    }
                    else if (content != null && (87 == content)) {
                        SessionHelper.refreshPremiumExpiry(coreManager, ctx);
                    }
                    else if (content != null && (849 == content)) {
                        boolean flag = intent.getBooleanExtra("content", false);
                        // Keys 849 and 889 publish their extra into toggleState and statusText. A
                        // missing status string is published as null.
                        CoreManager.toggleState.setValue(flag);
                    }
                    else if (content != null && (889 == content)) {
                        String status = intent.getStringExtra("content");
                        CoreManager.statusText.setValue(status);
                    }

                    // Screen on/off and clock changes.
                    String screenAction = intent != null ? intent.getAction() : null;
                    // This check runs after every key, so one intent can trigger both a key
                    // command and a system-action handler.
                    if (screenAction != null) {
                        switch (screenAction) {
                            case "android.intent.action.SCREEN_OFF":
                                CoreManager.screenInteractive = false;
                                break;
                            case "android.intent.action.SCREEN_ON":
                                CoreManager.screenInteractive = true;
                                V2RayVpnService q1 = CoreManager.service;
                                if (q1 != null) {
                                    // On screen on, HideTimerJob is launched with the seconds
                                    // left, but only while a session end is set and still in the
                                    // future.
                                    long now = SystemClock.elapsedRealtime();
                                    long remainingMs = CoreManager.sessionEndTime - now;
                                    if (CoreManager.sessionEndTime > 0L && remainingMs > 0L) {
                                        // Rounds up to whole seconds: 1500 ms gives 2, and exactly
                                        // 1000 ms gives 1.
                                        int remainingS = (int) ((remainingMs + 999L) / 1000L);
                                        kotlinx.coroutines.BuildersKt.launch(CoreManager.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new HideTimerJob(q1, remainingS, null));
                                    }
                                }
                                break;
                            case "android.intent.action.TIME_SET":
                                SessionHelper.checkpointSession(coreManager);
                                break;
                            default:
                                break;
                        }
                    }
                }
                return;
            case 1:
                // Role 1 throws if context or intent is null.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "c");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(intent, "intent");
                Handler handler = AdFlowController.mainHandler;
                DelayedTask delayedTask = AdFlowController.disarmRunnable;
                // Removing the pending disarm before reposting keeps a single copy queued, so a
                // burst of broadcasts pushes the disarm to one second after the last one.
                handler.removeCallbacks(delayedTask);
                handler.postDelayed(delayedTask, 1000L);
                break;
            case 2:
                // The null-service check splits key 1 with the role-0 receiver: that one answers
                // only while a service exists, and this one only while none does, so the two never
                // both reply.
                if (CoreManager.service == null && intent != null && intent.getIntExtra("key", 0) == 1) {
                    V2RayHelper.sendActivityAction(context, CoreManager.core.getIsRunning() ? 11 : 12, "", null);
                }
                return;
            default:
                synchronized (Xb.b) {
                    Xb.c = false;
                    Xb.d = false;
                    v9.o("Ad debug logging enablement is out of date.");
                }
                // Called only after the two flags are reset and the synchronized block has been
                // left.
                AppUtils.updateAdDebugLogging(context);
                return;
        }
    }
}
