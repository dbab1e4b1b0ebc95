// Stand-in for an internal class of Firebase measurement (not served; the shrinker moved it into
// app.measurement): the measurement service, the core seen from its receiver and uploader. Its
// components (logs, a worker thread) are built with it; no events are collected here, so an upload
// finds nothing to send.
package app.measurement;

public class MeasurementService extends MeasurementRuntime {
    public final ServiceLogs logs = new ServiceLogs("FA");
    public final ServiceRunner runner = new ServiceRunner();
    public final ServiceContext context;
    public ServiceAssistant assistant;
    public MeasurementStore store;
    public ServicePrefs prefs;
    public EventProcessor eventProcessor;
    public PayloadBuilder payloadBuilder;
    public UploadHandler uploadHandler;
    public ServiceTrigger trigger;
    public int startedComponents;
    public int finishedComponents;
    public boolean initialized;
    private final ServiceWorker worker = new ServiceWorker();
    private final ServiceRegistry registry = new ServiceRegistry();

    public MeasurementService(ServiceContext context) {
        this.context = context;
    }

    public static void ensureInitialized(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }

    public ServiceWorker worker() {
        return worker;
    }

    public ServiceRegistry registry() {
        return registry;
    }

    public MeasurementLogger log() {
        return logger;
    }

    public void runUpload() {
        logs.debug.log("Nothing to upload");
    }
}
