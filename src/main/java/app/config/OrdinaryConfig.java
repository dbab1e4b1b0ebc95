/*
 * Value type pairing JSON text with its source, equal only to another OrdinaryConfig with the same
 * source and text.
 */
package app.config;

import kotlin.jvm.internal.Intrinsics;

public final class OrdinaryConfig extends SourcedConfig {
    public final int source;
    public final String json;

    public OrdinaryConfig(int source, String json) {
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
        // Equality also requires the same class, so a GeneratedJsonConfig with identical fields is
        // never equal to an OrdinaryConfig.
        if (!(other instanceof OrdinaryConfig)) return false;
        OrdinaryConfig that = (OrdinaryConfig) other;
        if (this.source != that.source) return false;
        if (!Intrinsics.areEqual(this.json, that.json)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash is 31 times the source plus the text's hash; for example, source 1 with json
        // "a" gives 31 + 97 = 128.
        int result = Integer.hashCode(source);
        result = result * 31;
        result += this.json.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        return "Ordinary(source=" + source + ", json=" + this.json + ')';
    }
}
