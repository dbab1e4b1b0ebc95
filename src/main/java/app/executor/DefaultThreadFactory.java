/*
 * Creates each thread as a BackgroundThread running the given runnable, with no naming or other
 * setup.
 */
package app.executor;

import app.threads.BackgroundThread;

import java.util.concurrent.ThreadFactory;

public final class DefaultThreadFactory implements ThreadFactory {
    public DefaultThreadFactory() {
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        return new BackgroundThread(runnable);
    }
}
