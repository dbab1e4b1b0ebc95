package app.startup;

/** Why a run ended without an ad being watched. */
public enum AcSkipReason {
    SKIPPED(FinishOutcome.SKIPPED),
    LOAD_FAILED(FinishOutcome.LOAD_FAILED),
    TIMEOUT(FinishOutcome.TIMEOUT),
    NO_VPN(FinishOutcome.NO_VPN),
    SHOW_FAILED(FinishOutcome.SHOW_FAILED);

    public final FinishOutcome outcome;

    AcSkipReason(FinishOutcome outcome) {
        this.outcome = outcome;
    }
}
