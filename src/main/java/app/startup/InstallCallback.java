package app.startup;

/** Told when the install step for a downloaded update is over, installed or not. */
public interface InstallCallback {
    void onComplete();

    /** The same as onComplete, for callers that run it as a plain step. */
    default void invoke() {
        onComplete();
    }
}
