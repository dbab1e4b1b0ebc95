/*
 * Thread-safe object pool: it wraps the SimplePool acquire and release calls in one private lock,
 * so several threads can share the pool. The constructor argument is the largest number of
 * instances the pool keeps.
 */
package util.pool;

import kotlin.jvm.internal.Intrinsics;

import androidx.core.util.Pools.SimplePool;

public final class SynchronizedPool extends SimplePool {
    public final Object lock = new Object();

    public SynchronizedPool(int i) {
        super(i);
    }

    @Override
    public final Object acquire() {
        Object acquired;
        synchronized (this.lock) {
            // Returns null when the pool is empty.
            acquired = super.acquire();
        }
        return acquired;
    }

    @Override
    public final boolean release(Object instance) {
        // The null check runs before locking; a full pool makes release return false.
        Intrinsics.checkNotNullParameter(instance, "instance");
        boolean released;
        synchronized (this.lock) {
            released = super.release(instance);
        }
        return released;
    }
}
