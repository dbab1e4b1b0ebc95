// Stand-in for an internal class of Firebase measurement (not served; the shrinker moved it into
// app.measurement): a feature switch with its default.
package app.measurement;

public final class FeatureFlag {
    public static final FeatureFlag TRIGGERS_AVAILABLE =
            new FeatureFlag("triggers_available", false);

    public final String name;
    public final boolean defaultValue;

    public FeatureFlag(String name, boolean defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }
}
