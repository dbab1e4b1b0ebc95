package app.startup;

/** How a run ended; logged with the "ac_done" event. */
public enum FinishOutcome {
    WATCHED,
    RELEASED,
    SKIPPED,
    LOAD_FAILED,
    TIMEOUT,
    NO_VPN,
    SHOW_FAILED
}
