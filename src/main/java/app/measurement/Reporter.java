package app.measurement;

import android.os.Handler;
import android.os.Looper;

/**
 * Watchdog of the Play update check: if no answer comes within the limit, the fallback runs as
 * if no update were available. reset() disarms it once an answer has been handled.
 */
public final class Reporter {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;

    public void start(long timeoutMs, Runnable onTimeout) {
        reset();
        this.pending = () -> {
            this.pending = null;
            onTimeout.run();
        };
        this.handler.postDelayed(this.pending, timeoutMs);
    }

    /** True while the watchdog is armed. */
    public boolean isArmed() {
        return this.pending != null;
    }

    public void reset() {
        if (this.pending != null) {
            this.handler.removeCallbacks(this.pending);
            this.pending = null;
        }
    }
}
