// Stand-in for an internal class of the Google Mobile Ads SDK (not served): an ad error, its code
// (a) and message (b).
package com.google.android.gms.internal.ads;

public class La {
    public final int a;
    public final String b;

    public La(int code, String message) {
        this.a = code;
        this.b = message;
    }
}
