// Stand-in for an internal class of the Google Mobile Ads SDK (not served): its collection-builder
// growth rule (d = capacity to grow an array of oldCapacity to hold at least minCapacity).
package com.google.android.gms.internal.ads;

public final class Gr {
    private Gr() {
    }

    public static int d(int oldCapacity, int minCapacity) {
        if (minCapacity < 0) {
            throw new IllegalArgumentException("cannot store more than MAX_VALUE elements");
        }
        int newCapacity = oldCapacity + (oldCapacity >> 1) + 1;
        if (newCapacity < minCapacity) {
            newCapacity = Integer.highestOneBit(minCapacity - 1) << 1;
        }
        return newCapacity < 0 ? Integer.MAX_VALUE : newCapacity;
    }
}
