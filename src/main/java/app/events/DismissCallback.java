package app.events;

/** Told once when a sheet dialog has been dismissed. */
public interface DismissCallback {
    void onDismissed();
}
