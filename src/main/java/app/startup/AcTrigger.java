package app.startup;

/** Events from the shown interstitial that end a run. */
public enum AcTrigger {
    WATCHED,
    SHOW_FAILED
}
