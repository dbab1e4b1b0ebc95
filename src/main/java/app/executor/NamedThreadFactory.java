/*
 * Names and creates the threads for one pool. Each runnable is wrapped in a D4_2 built with this
 * factory, and the result runs on a BackgroundThread. Each thread is named
 * glide-<threadName>-thread-<n>, where n counts up from 0 per factory; for a factory named source,
 * the first two threads are glide-source-thread-0 and glide-source-thread-1.
 */
package app.executor;

import app.threads.BackgroundThread;

import com.google.android.gms.internal.ads.D4_2;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {

    /**
     * Atomic, so concurrent newThread calls never get the same number.
     */
    public final AtomicInteger threadCount = new AtomicInteger();
    public final DefaultThreadFactory delegate;
    public final String threadName;
    public final ThrowableStrategy priority;
    public final boolean daemon;

    public NamedThreadFactory(DefaultThreadFactory delegate, String threadName, boolean daemon) {
        // This constructor always stores DEFAULT as the strategy.
        ThrowableStrategy priority = ThrowableStrategy.DEFAULT;
        this.delegate = delegate;
        this.threadName = threadName;
        this.priority = priority;
        this.daemon = daemon;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        final D4_2 wrapped =
                new D4_2(
                        28,
                        NamedThreadFactory.this,
                        runnable,
                        false);
        // This line only null-checks the delegate: a null delegate throws NullPointerException
        // here. The thread itself is built directly, not through the delegate.
        delegate.getClass();
        Thread thread = new BackgroundThread(wrapped);
        thread.setName("glide-" + threadName + "-thread-" + threadCount.getAndIncrement());
        return thread;
    }
}
