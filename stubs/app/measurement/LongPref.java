// Stand-in for an internal class of Firebase measurement (not served; the shrinker moved it into
// app.measurement): one long in the service's preferences (0 when unset).
package app.measurement;

public final class LongPref {
    private volatile long value;

    public long get() {
        return value;
    }

    public void set(long value) {
        this.value = value;
    }
}
