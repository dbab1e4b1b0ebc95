/*
 * Runnable bound to a CoreManager and one AdPhase: kind 0 reschedules the phase, and any other
 * kind ends it with reason "cap".
 */
package app.autoswitch;

public final class PhaseCallback implements Runnable {
    public final CoreManager owner;
    public final AdPhase phase;
    public final int kind;

    public PhaseCallback(CoreManager coreManager, AdPhase adPhase, int i) {
        this.kind = i;
        this.owner = coreManager;
        this.phase = adPhase;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                CoreManager coreManager = this.owner;
                AdPhase adPhase = this.phase;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(coreManager, "$this_beginAdsPhase");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(adPhase, "$phase");
                // The identity check drops the callback when another phase has replaced this one
                // or no phase is current, so a leftover timer cannot reschedule it.
                if (CoreManager.adsSession == adPhase) {
                    AdPhaseController.rescheduleAdsPhase(adPhase);
                }
                break;
            default:
                CoreManager coreManager2 = this.owner;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(coreManager2, "$this_adsCapBackstop");
                AdPhase adPhase2 = this.phase;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(adPhase2, "$phase");
                // This branch ends the phase by its id without checking whether it is still the
                // current session.
                AdPhaseController.endAdsPhase(coreManager2, adPhase2.id, "cap");
                break;
        }
    }
}
