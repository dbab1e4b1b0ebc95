package app.startup;

/**
 * Effect carrying the lease of the clicked ad. Equality and hash depend on lease alone, so two
 * clicks with the same lease compare equal.
 */
public final class AdClicked extends AcEffect {
    public final String lease;

    public AdClicked(String lease) {
        i5.h_2.e(lease, "lease");
        this.lease = lease;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        else {
            if (!(obj instanceof AdClicked)) {
                return false;
            }
            else {
                AdClicked adClicked = (AdClicked) obj;
                if (!i5.h_2.a(this.lease, adClicked.lease)) {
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
        return q0.a_2.o(new StringBuilder("AdsClicked(lease="), this.lease, ')');
    }
}
