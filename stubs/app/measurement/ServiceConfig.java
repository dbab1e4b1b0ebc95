// Stand-in for an internal class of Firebase measurement (not served; the shrinker moved it into
// app.measurement): the flag config. No flag server is reached here, so each flag and
// feature keeps its default. This is the app's own process, not the service process.
package app.measurement;

public final class ServiceConfig {
    public boolean isEnabled(String appId, FeatureFlag flag) {
        return flag.defaultValue;
    }

    public boolean isEnabled(String appId, FlagDefinition flag) {
        return (Boolean) flag.get(appId);
    }

    public boolean isServiceMode() {
        return false;
    }
}
