// Stand-in for an internal class of the Google Mobile Ads SDK (not served): the lock and flag
// that say whether ad debug logging has been set up.
package com.google.android.gms.internal.ads;

public final class AdsConfig {
    public static final Object lock = new Object();
    public static boolean initialized;

    private AdsConfig() {
    }
}
