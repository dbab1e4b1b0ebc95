package app.startup;

/**
 * What SplashActivity.onStart does with a deferred pass (it switches on the ordinal): nothing,
 * rerun it, or show the idle card.
 */
public enum StartAction {
    NOTHING,
    RERUN,
    CARD
}
