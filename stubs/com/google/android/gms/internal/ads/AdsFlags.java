// Stand-in for an internal class of the Google Mobile Ads SDK (not served): its feature flags.
// The ad debug logging flag is off, as in a release SDK without a server-side override.
package com.google.android.gms.internal.ads;

import java.util.concurrent.atomic.AtomicReference;

public final class AdsFlags {
    public static final AtomicReference<Boolean> debugFlag = new AtomicReference<>(Boolean.FALSE);

    private AdsFlags() {
    }
}
