// Stand-in for an internal class of Firebase measurement (not served; the shrinker moved it into
// app.measurement): starts an upload on the service it was made for.
package app.measurement;

public final class ServiceTrigger {
    public final MeasurementService service;

    public ServiceTrigger(MeasurementService service) {
        this.service = service;
    }
}
