package app.runnable;

import app.startup.LazyActivityWaiter;
import kotlin.jvm.functions.Function1;

/**
 * Posted after the second splash ad on the main screen: while the waiter still waits, it hands the
 * main activity to the waiting connect step.
 */
public final class ConnectRunnable implements Runnable {
    public final LazyActivityWaiter waiter;
    public final int kind;

    public ConnectRunnable(LazyActivityWaiter waiter, int kind) {
        this.waiter = waiter;
        this.kind = kind;
    }

    @Override
    public void run() {
        LazyActivityWaiter current = this.waiter;
        if (!current.pending || current.activity == null) {
            return;
        }
        current.pending = false;
        ((Function1) current.continuation).invoke(current.activity);
    }
}
