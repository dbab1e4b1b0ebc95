package app.startup;

/** What the Play update check leads to. InAppUpdateCallback dispatches on the ordinal. */
public enum UpdateDecision {
    LAUNCH,
    OFFER_INSTALL,
    RESUME_IMMEDIATE,
    CARRY_ON,
    UNAVAILABLE
}
