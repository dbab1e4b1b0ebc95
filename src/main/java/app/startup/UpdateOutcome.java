package app.startup;

/** How a Play update flow ended. InAppUpdateListener dispatches on the ordinal. */
public enum UpdateOutcome {
    ACCEPTED,
    DECLINED,
    UNAVAILABLE,
    IGNORED
}
