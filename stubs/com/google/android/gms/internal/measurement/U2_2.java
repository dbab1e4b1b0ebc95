// Stand-in for an internal class of the Firebase measurement SDK (not served): the holder of one
// flag group (W2_2); r.get() gives the group.
package com.google.android.gms.internal.measurement;

public final class U2_2 {
    public static final U2_2 r = new U2_2();

    private final W2_2 flags = new W2_2();

    public W2_2 get() {
        return flags;
    }
}
