// Stand-in for an internal class of the Google Mobile Ads SDK (not served): its string joining
// helper (m joins three parts in order).
package com.google.android.gms.internal.ads;

public final class xw {
    private xw() {
    }

    public static String m(String first, String second, String third) {
        return first + second + third;
    }
}
