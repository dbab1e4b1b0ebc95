// Stand-in for an internal class of the Google Mobile Ads SDK (not served): a slot callback bound
// to its source (a).
package com.google.android.gms.internal.ads;

public class oC {
    public final yC a;

    public oC(yC a) {
        this.a = a;
    }
}
