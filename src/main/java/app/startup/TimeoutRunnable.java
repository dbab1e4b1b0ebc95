/*
 * A timeout for an ad load. If the request it was scheduled for is still current and in LOADING,
 * it interrupts with LEFT_APP when the user is active, or finishes with TIMEOUT otherwise. A stale
 * request yields an empty list, which still goes to runEffects.
 */
package app.startup;

import android.os.SystemClock;

import java.util.List;

public final class TimeoutRunnable implements Runnable {
    public final int expectedId;

    public TimeoutRunnable(int expectedId) {
        this.expectedId = expectedId;
    }

    @Override
    public final void run() {
        List list = kotlin.collections.CollectionsKt.emptyList();

        boolean value = AdFlowController.isUserActive();
        long now = SystemClock.elapsedRealtime();
        AcState state = AdFlowController.state;
        int activeId = state.requestId;
        if (this.expectedId == activeId && state.stage == AcStage.LOADING) {
            list = value ? state.interrupt(AcReason.LEFT_APP, now) : state.finish(AcSkipReason.TIMEOUT);
        }
        AdFlowController.runEffects(list);
    }
}
