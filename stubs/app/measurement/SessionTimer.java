// Stand-in for an internal class of Firebase measurement (not served; the shrinker moved it into
// app.measurement): times the current session; finish ends it and a pending timeout
// would end it later.
package app.measurement;

public final class SessionTimer {
    public final PendingTimeout timeout = new PendingTimeout();
    public long sessionStart = -1L;
    public long lastDuration;

    public void start(long elapsedMillis) {
        sessionStart = elapsedMillis;
    }

    public boolean finish(boolean forced, boolean fromTimeout, long elapsedMillis) {
        if (sessionStart < 0) {
            return false;
        }
        lastDuration = elapsedMillis - sessionStart;
        sessionStart = -1L;
        return true;
    }
}
