// Stand-in for an internal class of the Firebase measurement SDK (not served): the holder of one
// flag group (j4_2); r.get() gives the group.
package com.google.android.gms.internal.measurement;

public final class h4_2 {
    public static final h4_2 r = new h4_2();

    private final j4_2 flags = new j4_2();

    public j4_2 get() {
        return flags;
    }
}
