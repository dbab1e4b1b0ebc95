package app.config;

import java.util.List;

public final class ConfigBundle {

    public final String content;
    public final long updatedAt;
    public final List entries;

    public ConfigBundle(final String content, final long updatedAt, final List list) {
        this.content = content;
        this.updatedAt = updatedAt;
        this.entries = list;
    }
}
