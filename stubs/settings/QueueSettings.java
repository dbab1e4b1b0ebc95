// Stand-in for an internal class of Firebase Crashlytics (not served; the shrinker moved it
// into the package settings): the on-demand report queue's settings: its rate per minute, which
// also sizes the queue (maxEvents), its back-off base (refillRate) and step (refillIntervalSeconds).
package settings;

public final class QueueSettings {
    public final double maxEvents;
    public final double refillRate;
    public final long refillIntervalSeconds;

    public QueueSettings(double maxEvents, double refillRate, long refillIntervalSeconds) {
        this.maxEvents = maxEvents;
        this.refillRate = refillRate;
        this.refillIntervalSeconds = refillIntervalSeconds;
    }
}
