// Stand-in for an internal class of the Google Mobile Ads SDK (not served): whether ad debug
// logging was read (c) and is on (d), guarded by the lock b.
package com.google.android.gms.internal.ads;

public final class Xb {
    public static final Object b = new Object();
    public static boolean c;
    public static boolean d;

    private Xb() {
    }
}
