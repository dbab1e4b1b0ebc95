// Stand-in for an internal class of the Google Mobile Ads SDK (not served): an ad's component
// graph; F provides the ad component (d).
package com.google.android.gms.internal.ads;

public class Pd {
    public interface Provider {
        Object d();
    }

    public final Provider F;

    public Pd(Provider adComponent) {
        this.F = adComponent;
    }
}
