/*
 * Immutable effect value holding one lease string. Equality, hashing and the text form all come
 * from that string alone, so two AdsShowing built from equal leases are interchangeable as set
 * elements or map keys.
 */
package app.startup;

import kotlin.jvm.internal.Intrinsics;

public final class AdsShowing extends AcEffect {
    public final String lease;

    public AdsShowing(String lease) {
        // A null lease fails here, so hashCode can call lease.hashCode() without a null check.
        Intrinsics.checkNotNullParameter(lease, "lease");
        this.lease = lease;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        else {
            if (!(obj instanceof AdsShowing)) {
                return false;
            }
            else {
                AdsShowing adsShowing = (AdsShowing) obj;
                if (!Intrinsics.areEqual(this.lease, adsShowing.lease)) {
                    return false;
                }
                else {
                    return true;
                }
            }
        }
    }

    @Override
    public final int hashCode() {
        return this.lease.hashCode();
    }

    @Override
    public final String toString() {
        return new StringBuilder("AdsShowing(lease=").append(this.lease).append(')').toString();
    }
}
