// Stand-in for an internal class of Firebase measurement (not served; the shrinker moved it into
// app.measurement): the flags the merged tasks read.
package app.measurement;

public final class MeasurementFlags {
    public static final FlagDefinition orderSessionEnd = new FlagDefinition("order_session_end", Boolean.FALSE);
    // A max age of 0 turns the stale trigger URI cleanup off.
    public static final FlagDefinition triggerUriMaxAge = new FlagDefinition("trigger_uri_max_age", 0L);

    private MeasurementFlags() {
    }
}
