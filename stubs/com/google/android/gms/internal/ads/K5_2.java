// Stand-in for an internal class of the Google Mobile Ads SDK (not served): a named flag with its
// default value (a = name, b = default).
package com.google.android.gms.internal.ads;

public class K5_2 {
    public final String a;
    public final Object b;

    public K5_2(String a, Object b) {
        this.a = a;
        this.b = b;
    }
}
