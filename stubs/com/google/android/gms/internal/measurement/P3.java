// Stand-in for an internal class of the Firebase measurement SDK (not served): the holder of one
// flag group (R3_2); r.get() gives the group.
package com.google.android.gms.internal.measurement;

public final class P3 {
    public static final P3 r = new P3();

    private final R3_2 flags = new R3_2();

    public R3_2 get() {
        return flags;
    }
}
