// Stand-in for an internal class of Firebase measurement (not served; the shrinker moved it into
// app.measurement): the component that turns logged events into bundles. No events are
// collected here, so it has nothing to do after it is initialized.
package app.measurement;

public final class EventProcessor extends ServiceComponent {
    public EventProcessor(MeasurementService service) {
        super(service);
    }
}
