// Stand-in for an internal class of the Google Mobile Ads SDK (not served): its immutable-list
// factory (t = list of the first count array elements).
package com.google.android.gms.internal.ads;

public final class Mr {
    private Mr() {
    }

    public static cs t(int count, Object[] entries) {
        return new cs(entries, count);
    }
}
