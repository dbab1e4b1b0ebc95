// Stand-in for an internal class of Firebase measurement (not served; the shrinker moved it into
// app.measurement): the component that sends bundles to the measurement server. No events are
// collected here, so it has nothing to do after it is initialized.
package app.measurement;

public final class UploadHandler extends ServiceComponent {
    public UploadHandler(MeasurementService service) {
        super(service);
    }
}
