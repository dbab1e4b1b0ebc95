/*
 * Runnable whose kind picks a timed job: kind 0 checks the current ad phase against its deadline,
 * kind 1 shows the service notification, and kind 2 advances the ad-flow state; other kinds do
 * nothing.
 */
package app.autoswitch;

import android.os.SystemClock;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

import app.startup.AdFlowController;
import app.vpn.manager.V2RayServiceManager;

public final class DelayedTask implements Runnable {
    public final int kind;

    public DelayedTask(int i) {
        this.kind = i;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                CoreManager coreManager = CoreManager.instance;
                AdPhase adPhase = CoreManager.adsSession;
                if (adPhase != null) {
                    // The deadline is compared with elapsed realtime. Once it is reached the phase
                    // ends with reason "cap"; otherwise it is rescheduled. With no phase, nothing
                    // happens.
                    if (SystemClock.elapsedRealtime() >= adPhase.deadlineMs) {
                        AdPhaseController.endAdsPhase(coreManager, adPhase.id, "cap");
                    }
                    else {
                        AdPhaseController.rescheduleAdsPhase(adPhase);
                    }
                }
                break;
            }
            case 1: {
                // String.valueOf turns a null status into "null", so a missing status counts as
                // not splash.
                boolean isSplash = String.valueOf(CoreManager.statusText.getValue()).equals("splash");
                if (!isSplash) {
                    V2RayServiceManager.showServiceNotification();
                }
                break;
            }
            case 2: {
                AdFlowController adFlowController = AdFlowController.instance;
                boolean userActive = AdFlowController.isUserActive();

                // The state ticks only while the user is active, and the effects it returns are
                // applied at once.
                if (userActive) {
                    long nowElapsed = SystemClock.elapsedRealtime();
                    AdFlowController.runEffects(AdFlowController.state.tick(nowElapsed, false));
                }
                break;
            }
            default:
                break;
        }
    }
}
