package app.measurement;

import android.os.SystemClock;

import app.startup.AcStage;
import app.startup.AdFlowController;

/**
 * Delayed steps of the in-app ad flow, picked by kind: 1 retries a MainActivity resume that came
 * while the keyguard was up; 2 ends a sweep that no start followed.
 */
public final class DelayedRunnable implements Runnable {
    public final int kind;

    public DelayedRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        if (this.kind == 1) {
            if (AdFlowController.isKeyguardLocked()) {
                AdFlowController.mainHandler.postDelayed(this, 250L);
            } else {
                AdFlowController.runEffects(AdFlowController.state.onResumed(SystemClock.elapsedRealtime()));
            }
        } else if (AdFlowController.state.stage == AcStage.SWEEPING) {
            AdFlowController.reset();
        }
    }
}
