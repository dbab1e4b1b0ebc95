package app.ping;

/** Ping helpers shared by the failover code. */
public final class PingUtils {
    private PingUtils() {
    }

    /** A measured delay counts as reachable when positive; 0 is untested and negative failed. */
    public static boolean isReachable(long delayMs) {
        return delayMs > 0L;
    }
}
