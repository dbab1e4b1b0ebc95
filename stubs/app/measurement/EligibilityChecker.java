// Stand-in for an internal class of Firebase measurement (not served; the shrinker moved it into
// app.measurement): decides whether the app may register measurement triggers
// (1 = eligible). That needs the platform's ad-services measurement API, which is not here, so the
// answer is 0 (not eligible).
package app.measurement;

public final class EligibilityChecker {
    private Thread worker;

    public synchronized void checkOnWorkerThread() {
        Thread current = Thread.currentThread();
        if (worker == null) {
            worker = current;
        } else if (worker != current) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }

    public int eligibility() {
        return 0;
    }
}
