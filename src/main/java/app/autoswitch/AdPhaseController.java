package app.autoswitch;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * The ads phase: the core first runs on the ads server for the after-connect ad, then hands off to
 * the user's server when the ad is done ("ad"), or when the phase's deadline passes ("cap").
 */
public final class AdPhaseController {
    public static final Lazy mainHandler = LazyKt.lazy(() -> new Handler(Looper.getMainLooper()));

    private AdPhaseController() {
    }

    /** Drops the ads phase without a hand-off; the caller is replacing the core anyway. */
    public static void endAdsPhase(CoreManager manager) {
        AdPhase phase = CoreManager.adsSession;
        CoreManager.adsSession = null;
        if (phase != null) {
            ((Handler) mainHandler.getValue()).removeCallbacksAndMessages(phase);
            Log.i("AdsPhase", "Ads phase " + phase.id + " dropped");
        }
    }

    /** Ends the phase with the given lease id and hands the core off to the user's server. */
    public static void endAdsPhase(CoreManager manager, String leaseId, String reason) {
        AdPhase phase = CoreManager.adsSession;
        if (phase == null || (leaseId != null && !phase.id.equals(leaseId))) {
            return;
        }
        CoreManager.adsSession = null;
        ((Handler) mainHandler.getValue()).removeCallbacksAndMessages(phase);
        CoreManager.adsActive = true;
        CoreManager.adsPhaseDone = true;
        List queue = new ArrayList(phase.steps == null ? new ArrayList() : phase.steps);
        String target = phase.cachedTag;
        queue.remove(target);
        Log.i("AdsPhase", "Leaving the ads server (" + reason + ") for " + (target != null ? target : "the selected server"));
        manager.switchServer(target, false, phase.id, queue, NoOpBooleanLambda.handlerTwo);
    }

    /** Checks the phase again at its deadline. */
    public static void rescheduleAdsPhase(AdPhase phase) {
        Handler handler = (Handler) mainHandler.getValue();
        handler.removeCallbacksAndMessages(phase);
        long wait = Math.max(0L, phase.deadlineMs - SystemClock.elapsedRealtime());
        handler.postAtTime(new DelayedTask(0), phase, SystemClock.uptimeMillis() + wait);
    }

    /** An ad of this lease is on screen (showing) or was clicked: the phase waits for it to close. */
    public static void onAdEvent(String leaseId, boolean showing) {
        AdPhase phase = CoreManager.adsSession;
        if (phase == null || leaseId == null || !phase.id.equals(leaseId)) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        long extended = now + (showing ? 30000L : 10000L);
        if (extended > phase.deadlineMs) {
            phase.deadlineMs = extended;
            rescheduleAdsPhase(phase);
        }
    }
}
