// Stand-in for an internal class of the Google Mobile Ads SDK (not served): A0 gives the component
// graph of a loader's ad.
package com.google.android.gms.internal.ads;

public final class wr {
    private wr() {
    }

    public static Object A0(gc loader) {
        return loader.component;
    }
}
