package app.config;

import java.util.List;

public final class ConfigBundle {

    public final String content;
    public final long updatedAt;
    public final List entries;
    /** The same values as content, updatedAt (the lease cap in ms) and entries (backup guids). */
    public final String config;
    public final long durationMs;
    public final List fallbackServers;

    public ConfigBundle(final String content, final long updatedAt, final List list) {
        this.content = content;
        this.updatedAt = updatedAt;
        this.entries = list;
        this.config = content;
        this.durationMs = updatedAt;
        this.fallbackServers = list;
    }
}
