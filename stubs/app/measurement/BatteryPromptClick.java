// Stand-in for an internal class of Firebase measurement (not served; the shrinker moved it into
// app.measurement): registers the stored trigger URIs with the platform. None are stored
// here, so a run only logs that there is nothing to register.
package app.measurement;

public final class BatteryPromptClick {
    private final MeasurementLogger logger;

    public BatteryPromptClick(MeasurementLogger logger) {
        this.logger = logger;
    }

    public void registerTriggers() {
        logger.debug.log("No trigger URIs to register");
    }
}
