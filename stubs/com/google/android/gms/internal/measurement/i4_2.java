// Stand-in for an internal class of the Firebase measurement SDK (not served): the holder of one
// flag group (k4_2); r.get() gives the group.
package com.google.android.gms.internal.measurement;

public final class i4_2 {
    public static final i4_2 r = new i4_2();

    private final k4_2 flags = new k4_2();

    public k4_2 get() {
        return flags;
    }
}
