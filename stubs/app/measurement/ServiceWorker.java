// Stand-in for an internal class of Firebase measurement (not served; the shrinker moved it into
// app.measurement): the service's worker thread check: the first caller becomes the
// worker, and a call from any other thread is an error.
package app.measurement;

public final class ServiceWorker {
    private Thread worker;

    public synchronized void checkOnWorkerThread() {
        Thread current = Thread.currentThread();
        if (worker == null) {
            worker = current;
        } else if (worker != current) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }
}
