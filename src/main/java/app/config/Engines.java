/*
 * Immutable holder pairing one built-in name with an insertion-ordered set of supported names;
 * each value is also exposed under a second field name, and equality and hashing use only the
 * first pair.
 */
package app.config;

import java.util.LinkedHashSet;

public final class Engines {
    public final String builtIn;
    public final LinkedHashSet supported;
    /** The same values as builtIn and supported. */
    public final String mainVersion;
    public final LinkedHashSet supportedVersions;

    /**
     * Both field pairs receive the same two references, so supported and supportedVersions are one
     * shared set object.
     */
    public Engines(String str, LinkedHashSet linkedHashSet) {
        this.builtIn = str;
        this.supported = linkedHashSet;
        this.mainVersion = str;
        this.supportedVersions = linkedHashSet;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Engines)) {
            return false;
        }
        Engines engines = (Engines) obj;
        String str = engines.builtIn;
        // builtIn is dereferenced directly, so it must be non-null. The Versions fields are not
        // compared because they always hold the same references as the fields that are.
        if (!this.builtIn.equals(str)) {
            return false;
        }
        // Intrinsics.areEqual treats two null sets as equal and otherwise defers to the set's own
        // equals.
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.supported, engines.supported)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Uses the usual 31-multiplier mix, with a null set adding 0: Engines("a", null) hashes to
        // "a".hashCode() * 31 = 97 * 31 = 3007.
        int hashCode = this.builtIn.hashCode() * 31;
        LinkedHashSet linkedHashSet = this.supported;
        return hashCode + (linkedHashSet == null ? 0 : linkedHashSet.hashCode());
    }

    @Override
    public final String toString() {
        return "Engines(builtIn=" + this.builtIn + ", supported=" + this.supported + ")";
    }
}
