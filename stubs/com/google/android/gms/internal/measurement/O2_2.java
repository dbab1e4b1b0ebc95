// Stand-in for an internal class of the Firebase measurement SDK (not served): the holder of one
// flag group (Q2_2); r.get() gives the group.
package com.google.android.gms.internal.measurement;

public final class O2_2 {
    public static final O2_2 r = new O2_2();

    private final Q2_2 flags = new Q2_2();

    public Q2_2 get() {
        return flags;
    }
}
