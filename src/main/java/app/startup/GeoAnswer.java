/*
 * Plain result of geo parsing, holding a tier and a country, with equals comparing both through
 * Intrinsics.areEqual. GeoParser builds it with a tier of "internal" or "external" and a country
 * from optString, which gives "" rather than null for a missing key.
 */
package app.startup;

import kotlin.jvm.internal.Intrinsics;

public final class GeoAnswer {
    public final String country;
    public final String tier;

    public GeoAnswer(
            String tier,
            String country) {
        this.tier = tier;
        this.country = country;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        else {
            if (!(obj instanceof GeoAnswer)) {
                return false;
            }
            else {
                GeoAnswer geoAnswer = (GeoAnswer) obj;
                if (!Intrinsics.areEqual(this.tier, geoAnswer.tier)) {
                    return false;
                }
                else {
                    if (!Intrinsics.areEqual(this.country, geoAnswer.country)) {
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
        // Tier is the 31-weighted term: tier "a" (hash 97) with country "b" (hash 98) gives 98 +
        // 31 * 97 = 3105; both fields must be non-null, as neither is checked at construction.
        return this.country.hashCode() + (this.tier.hashCode() * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("GeoAnswer(tier=");
        sb.append(this.tier);
        sb.append(", country=");
        return sb.append(this.country).append(')').toString();
    }
}
