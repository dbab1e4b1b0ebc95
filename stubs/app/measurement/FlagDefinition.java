// Stand-in for an internal class of Firebase measurement (not served; the shrinker moved it into
// app.measurement): one server-side flag with its default. No flag server is reached
// here, so get gives the default.
package app.measurement;

public final class FlagDefinition {
    public final String name;
    private final Object defaultValue;

    public FlagDefinition(String name, Object defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public Object get(String appId) {
        return defaultValue;
    }
}
