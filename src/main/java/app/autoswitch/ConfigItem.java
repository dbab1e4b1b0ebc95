package app.autoswitch;

/**
 * Immutable. The constructor takes timestamp before guid.
 */
public final class ConfigItem {
    public final String guid;
    public final long timestamp;
    public final String label;
    /** The measured delay, the same value as timestamp. */
    public final long latency;
    /** The server's remarks, the same value as label. */
    public final String remarks;

    public ConfigItem(long timestamp, String guid, String label) {
        this.guid = guid;
        this.timestamp = timestamp;
        this.label = label;
        this.latency = timestamp;
        this.remarks = label;
    }
}
