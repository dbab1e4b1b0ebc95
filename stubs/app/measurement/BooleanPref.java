// Stand-in for an internal class of Firebase measurement (not served; the shrinker moved it into
// app.measurement): one boolean in the service's preferences.
package app.measurement;

public final class BooleanPref {
    private volatile boolean value;

    public boolean get() {
        return value;
    }

    public void set(boolean value) {
        this.value = value;
    }
}
