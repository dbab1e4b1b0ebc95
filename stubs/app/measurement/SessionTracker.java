// Stand-in for an internal class of Firebase measurement (not served; the shrinker moved it into
// app.measurement): tracks whether the app is in the foreground and times its session.
package app.measurement;

public final class SessionTracker {
    public final MeasurementRuntime runtime;
    public final SessionTimer timer;
    public boolean inBackground;
    private final ServicePrefs prefs;
    private Thread worker;

    public SessionTracker(MeasurementRuntime runtime, ServicePrefs prefs) {
        this.runtime = runtime;
        this.prefs = prefs;
        this.timer = new SessionTimer();
    }

    public synchronized void checkOnWorkerThread() {
        Thread current = Thread.currentThread();
        if (worker == null) {
            worker = current;
        } else if (worker != current) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }

    public MeasurementLogger log() {
        return runtime.logger;
    }

    public ServicePrefs prefs() {
        return prefs;
    }
}
