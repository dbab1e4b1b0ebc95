// Stand-in for an internal class of Firebase measurement (not served; the shrinker moved it into
// app.measurement): the service's preferences: whether the app was last seen in the
// background and when the service first came up. They live in memory for the process.
package app.measurement;

public final class ServicePrefs extends ServiceComponent {
    public final BooleanPref backgroundFlag = new BooleanPref();
    public final LongPref initTime = new LongPref();

    public ServicePrefs(MeasurementService service) {
        super(service);
    }
}
