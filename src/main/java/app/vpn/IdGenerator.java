/*
 * A shared counter, seeded from System.nanoTime but never below 1, feeds each instance's volatile
 * lastId.
 */
package app.vpn;

import java.util.concurrent.atomic.AtomicLong;

public final class IdGenerator {
    public static final AtomicLong idCounter;
    public volatile long lastId;

    static {
        long random = kotlin.ranges.RangesKt.coerceAtLeast(System.nanoTime(), 1L);
        idCounter = new AtomicLong(random);
    }
}
