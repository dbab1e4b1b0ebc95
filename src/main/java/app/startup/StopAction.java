package app.startup;

/**
 * Why the splash stopped (SplashActivity.onStop switches on the ordinal): it stays on purpose, it is
 * finishing, the screen went off, the update prompt covers it, or the user left.
 */
public enum StopAction {
    STAY,
    FINISHING,
    SCREEN_OFF,
    COVERED,
    LEFT
}
