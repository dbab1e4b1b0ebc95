// Stand-in for an internal class of the Firebase measurement SDK (not served): the holder of one
// flag group (b3_2); r.get() gives the group.
package com.google.android.gms.internal.measurement;

public final class Z2_2 {
    public static final Z2_2 r = new Z2_2();

    private final b3_2 flags = new b3_2();

    public b3_2 get() {
        return flags;
    }
}
