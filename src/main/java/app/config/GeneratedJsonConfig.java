package app.config;

import kotlin.jvm.internal.Intrinsics;

/**
 * Value type pairing JSON text with its source; equals and hashCode use both fields. json is not
 * null-checked, and hashCode treats a null json as zero.
 */
public final class GeneratedJsonConfig extends SourcedConfig {
    public final int source;
    public final String json;

    public GeneratedJsonConfig(int source, String json) {
        this.source = source;
        this.json = json;
    }

    @Override
    public final int getSource() {
        return source;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof GeneratedJsonConfig)) return false;
        GeneratedJsonConfig that = (GeneratedJsonConfig) other;
        if (this.source != that.source) return false;
        if (!Intrinsics.areEqual(this.json, that.json)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        int result = Integer.hashCode(source);
        result = result * 31;
        result += this.json == null ? 0 : this.json.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        return "GeneratedJson(source=" + source + ", json=" + this.json + ')';
    }
}
