package callbacks;

/** Receives the start and stop of a running component. */
public interface CoreCallbackHandler {
    void onStarted();

    void onStopped();
}
