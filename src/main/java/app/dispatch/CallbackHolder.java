/*
 * Groups an error reporter with two atomic slots, pending and result, which callers can read and
 * swap from any thread without locking.
 */
package app.dispatch;

import reporting.ErrorReporter;

import java.util.concurrent.atomic.AtomicReference;

public final class CallbackHolder {
    public final ErrorReporter owner;
    public final AtomicReference pendingRef = new AtomicReference();
    public final AtomicReference resultRef = new AtomicReference();

    public CallbackHolder(ErrorReporter errorReporter, BackgroundQueue backgroundQueue) {
        this.owner = errorReporter;
    }
}
