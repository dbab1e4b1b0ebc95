package app.autoswitch;

/**
 * Immutable. The constructor takes timestamp before guid.
 */
public final class ConfigItem {
    public final String guid;
    public final long timestamp;
    public final String label;

    public ConfigItem(long timestamp, String guid, String label) {
        this.guid = guid;
        this.timestamp = timestamp;
        this.label = label;
    }
}
