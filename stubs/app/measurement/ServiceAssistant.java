// Stand-in for an internal class of Firebase measurement (not served; the shrinker moved it into
// app.measurement): a helper bound to the service it was made for.
package app.measurement;

public final class ServiceAssistant {
    public final MeasurementService service;

    public ServiceAssistant(MeasurementService service) {
        this.service = service;
    }
}
