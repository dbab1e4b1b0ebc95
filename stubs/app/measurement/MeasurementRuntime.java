// Stand-in for an internal class of Firebase measurement (not served; the shrinker moved it into
// app.measurement): the measurement core. It owns the components the merged tasks reach
// (eligibility check, trigger registrar, logger, flag config); each is checked before use.
package app.measurement;

public class MeasurementRuntime {
    public final ServiceConfig config = new ServiceConfig();
    public final MeasurementLogger logger = new MeasurementLogger("FA");
    public final EligibilityChecker eligibilityChecker = new EligibilityChecker();
    public final BatteryPromptClick batteryPromptClick = new BatteryPromptClick(logger);

    public static void checkInitialized(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }

    public static void checkActive(Object component) {
        checkInitialized(component);
    }

    public static void checkReady(Object component) {
        checkInitialized(component);
    }
}
