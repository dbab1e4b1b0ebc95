// Stand-in for an internal class of the Google Mobile Ads SDK (not served): the network type
// observer of its bundled ExoPlayer. h records the latest network type (0 unknown, 1 offline,
// 2 wifi, 3 2G, 4 3G, 5 4G, 6 cellular unknown, 7 ethernet, 8 other, 9 5G SA, 10 5G NSA).
package com.google.android.gms.internal.ads;

public final class so {
    private final Object lock = new Object();
    private int networkType;

    public static void h(so observer, int type) {
        synchronized (observer.lock) {
            observer.networkType = type;
        }
    }

    public int a() {
        synchronized (lock) {
            return networkType;
        }
    }
}
