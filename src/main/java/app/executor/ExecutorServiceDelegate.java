/*
 * Exposes a ThreadPoolExecutor through the ExecutorService interface. Every call, including
 * toString, is forwarded unchanged to the wrapped pool, so submission, blocking and shutdown
 * behave exactly as the pool does. The static fields hold a shared instance counter and a
 * keep-alive length.
 */
package app.executor;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class ExecutorServiceDelegate implements ExecutorService {
    /**
     * Volatile, so a read from any thread sees the latest value written.
     */
    public static volatile int instanceCount;
    /**
     * Ten seconds expressed in milliseconds: 10000.
     */
    public static final long KEEP_ALIVE_MILLIS = TimeUnit.SECONDS.toMillis(10L);

    /**
     * All tasks run here. Shutting down through this wrapper also stops the pool for any other
     * code that holds it.
     */
    public final ThreadPoolExecutor delegate;


    public ExecutorServiceDelegate(ThreadPoolExecutor executor) {
        this.delegate = executor;
    }


    @Override
    public final boolean awaitTermination(long duration, TimeUnit unit) throws InterruptedException {
        return delegate.awaitTermination(duration, unit);
    }

    @Override
    public final void execute(Runnable runnable) {
        delegate.execute(runnable);
    }

    @Override
    public final List invokeAll(Collection collection) throws InterruptedException {
        // Blocks until every task in the collection has finished, completed or failed.
        return delegate.invokeAll(collection);
    }

    @Override
    public final Object invokeAny(Collection collection) throws InterruptedException, ExecutionException {
        // Blocks until one task succeeds and returns that result. Tasks that have not finished are
        // cancelled.
        return delegate.invokeAny(collection);
    }

    @Override
    public final boolean isShutdown() {
        return delegate.isShutdown();
    }

    @Override
    public final boolean isTerminated() {
        return delegate.isTerminated();
    }

    @Override
    public final void shutdown() {
        // Stops new submissions, but tasks already queued still run.
        delegate.shutdown();
    }

    @Override
    public final List shutdownNow() {
        // Returns the queued tasks that never started.
        return delegate.shutdownNow();
    }

    @Override
    public final Future submit(Runnable runnable) {
        return delegate.submit(runnable);
    }

    @Override
    public final String toString() {
        return delegate.toString();
    }

    @Override
    public final List invokeAll(Collection collection, long timeout, TimeUnit timeUnit) throws InterruptedException {
        // Tasks still running when the timeout expires are cancelled, and their futures are in the
        // returned list.
        return delegate.invokeAll(collection, timeout, timeUnit);
    }

    @Override
    public final Object invokeAny(Collection collection, long timeout, TimeUnit timeUnit) throws InterruptedException, ExecutionException, TimeoutException {
        return delegate.invokeAny(collection, timeout, timeUnit);
    }

    @Override
    public final Future submit(Runnable runnable, Object obj) {
        return delegate.submit(runnable, obj);
    }

    @Override
    public final Future submit(Callable callable) {
        return delegate.submit(callable);
    }
}
