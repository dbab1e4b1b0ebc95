// Stand-in for an internal class of Firebase measurement (not served; the shrinker moved it into
// app.measurement): the app going to the background: the session tracker (owner.s) and
// when it happened.
package app.measurement;

import com.google.android.gms.internal.measurement.J1_2;

public final class BackgroundTransition {
    public final J1_2 owner;
    public final long elapsedMillis;
    public final long timestampMillis;

    public BackgroundTransition(J1_2 owner, long elapsedMillis, long timestampMillis) {
        this.owner = owner;
        this.elapsedMillis = elapsedMillis;
        this.timestampMillis = timestampMillis;
    }
}
