/*
 * Decision value pairing a tier with a country. equals compares both fields with
 * Intrinsics.areEqual, and hashCode and toString combine them with tier first.
 */
package app.startup;

import kotlin.jvm.internal.Intrinsics;

public final class Decided extends SplashFlowKt {
    public final String country;
    public final String tier;

    /**
     * The constructor takes tier before country and stores both without null checks, so hashCode
     * needs both to be non-null.
     */
    public Decided(String tier, String country) {
        this.tier = tier;
        this.country = country;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        else {
            if (!(obj instanceof Decided)) {
                return false;
            }
            else {
                Decided decided = (Decided) obj;
                if (!Intrinsics.areEqual(this.tier, decided.tier)) {
                    return false;
                }
                else {
                    if (!Intrinsics.areEqual(this.country, decided.country)) {
                        return false;
                    }
                    else {
                        return true;
                    }
                }
            }
        }
    }

    @Override
    public final int hashCode() {
        // The 31 multiplier makes order matter: tier "a" (hash 97) and country "b" (hash 98) give
        // 98 + 31 * 97 = 3105, while swapping them gives 97 + 31 * 98 = 3135.
        return this.country.hashCode() + (this.tier.hashCode() * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Decided(tier=");
        sb.append(this.tier);
        sb.append(", country=");
        return sb.append(this.country).append(')').toString();
    }
}
