// Stand-in for an internal class of the Google Mobile Ads SDK (not served): one slot entry of a
// request, holding what it was built with.
package com.google.android.gms.internal.ads;

public class pC {
    public final int a;
    public final hg b;
    public final int c;
    public final sC d;
    public final int e;
    public final boolean f;
    public final oC g;

    public pC(int id, hg request, int index, sC settings, int value, boolean enabled, oC callback) {
        this.a = id;
        this.b = request;
        this.c = index;
        this.d = settings;
        this.e = value;
        this.f = enabled;
        this.g = callback;
    }
}
