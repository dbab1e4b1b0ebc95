package app.common;

import app.startup.NetworkWatch;

/** Posted on a NetworkWatch's handler: kind 1 abandons the watch (no usable network to follow). */
public final class WatchRunnable implements Runnable {
    public final NetworkWatch watch;
    public final int kind;

    public WatchRunnable(NetworkWatch watch, int kind) {
        this.watch = watch;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (this.kind == 1) {
            this.watch.abandon();
        }
    }
}
