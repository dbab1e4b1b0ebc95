// Stand-in for an internal class of Firebase measurement (not served; the shrinker moved it into
// app.measurement): the component that builds upload payloads of one format (version).
// No events are collected here, so it has nothing to build after it is initialized.
package app.measurement;

public final class PayloadBuilder extends ServiceComponent {
    public final int version;

    public PayloadBuilder(MeasurementService service, int version) {
        super(service);
        this.version = version;
    }
}
