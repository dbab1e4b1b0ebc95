/*
 * Immutable value pairing a link string with an integer source, equal only to another
 * GeneratedLinkConfig with the same source and link. ServerLookup's kind-0 accessor reads its
 * link.
 */
package app.config;

import kotlin.jvm.internal.Intrinsics;

public final class GeneratedLinkConfig extends SourcedConfig {
    public final int source;
    public final String link;

    public GeneratedLinkConfig(int source, String link) {
        super();
        // The link must be non-null, which is why hashCode can call link.hashCode with no null
        // guard.
        Intrinsics.checkNotNullParameter(link, "link");
        this.source = source;
        this.link = link;
    }

    @Override
    public final int getSource() {
        return source;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof GeneratedLinkConfig)) return false;
        GeneratedLinkConfig that = (GeneratedLinkConfig) other;
        if (this.source != that.source) return false;
        if (!Intrinsics.areEqual(this.link, that.link)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash is 31 times the source plus the link's hash; for example, source 2 with link
        // "a" gives 62 + 97 = 159.
        int result = Integer.hashCode(source);
        result = result * 31;
        result += this.link.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        return "GeneratedLink(source=" + source + ", link=" + this.link + ')';
    }
}
