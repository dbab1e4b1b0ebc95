// Stand-in for an internal class of the Google Mobile Ads SDK (not served): only the member the
// app's merged code reads, the shared instance b that AppController kind 9 keeps beside its list.
// Its SDK type is not visible from the app's code, so it is a plain object here.
package com.google.android.gms.internal.ads;

public final class mv {
    public static final Object b = new Object();

    private mv() {
    }
}
