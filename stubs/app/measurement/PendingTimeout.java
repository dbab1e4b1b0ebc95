// Stand-in for an internal class of Firebase measurement (not served; the shrinker moved it into
// app.measurement): a delayed session end on the main thread; cancel drops it.
package app.measurement;

import android.os.Handler;
import android.os.Looper;

public final class PendingTimeout {
    private Runnable pending;
    private Handler handler;

    public synchronized void schedule(Runnable action, long delayMillis) {
        cancel();
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        pending = action;
        handler.postDelayed(action, delayMillis);
    }

    public synchronized void cancel() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }
}
