// Stand-in for an internal class of Firebase measurement (not served; the shrinker moved it into
// app.measurement): the base of the service's components. initialize counts the component
// as started, sets it up and counts it as finished, so the service can check they all came up.
package app.measurement;

public abstract class ServiceComponent {
    protected final MeasurementService service;
    private boolean initialized;

    protected ServiceComponent(MeasurementService service) {
        this.service = service;
    }

    public final void initialize() {
        if (initialized) {
            throw new IllegalStateException("Can't initialize twice");
        }
        service.startedComponents++;
        onInitialize();
        initialized = true;
        service.finishedComponents++;
    }

    public final void ensureInitialized() {
        if (!initialized) {
            throw new IllegalStateException("Not initialized");
        }
    }

    public final void checkOnWorkerThread() {
        service.worker().checkOnWorkerThread();
    }

    public final MeasurementLogger log() {
        return service.log();
    }

    protected void onInitialize() {
    }
}
