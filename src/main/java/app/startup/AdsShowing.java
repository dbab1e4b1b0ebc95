package app.startup;

/**
 * Effect marking that the ad with this lease is on screen. lease must be non-null and alone
 * decides equality and hash.
 */
public final class AdsShowing extends AcEffect {
    public final String lease;

    public AdsShowing(String lease) {
        i5.h_2.e(lease, "lease");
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
                if (!i5.h_2.a(this.lease, adsShowing.lease)) {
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
        return q0.a_2.o(new StringBuilder("AdsShowing(lease="), this.lease, ')');
    }
}
