// Stand-in for an internal class of the Google Mobile Ads SDK (not served): the checked exception
// its I1 callbacks may throw back to the caller.
package com.google.android.gms.internal.ads;

public class Xc extends Exception {
    public Xc(String message) {
        super(message);
    }
}
