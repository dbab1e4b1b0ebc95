// Stand-in for an internal class of the Google Mobile Ads SDK (not served): the comparator the SDK
// builds by kind; kind 11 orders hashed text windows (j4_2) by word count, then by hash, so a
// priority queue's head is the window to drop first.
package com.google.android.gms.internal.ads;

import java.util.Comparator;

public final class nC implements Comparator {
    public final int kind;

    public nC(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object first, Object second) {
        j4_2 left = (j4_2) first;
        j4_2 right = (j4_2) second;
        int byLength = Integer.compare(left.c, right.c);
        return byLength != 0 ? byLength : Long.compare(left.a, right.a);
    }
}
