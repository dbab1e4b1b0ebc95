// Stand-in for an internal class of the Firebase measurement SDK (not served): the holder of one
// flag group (t3_2); r.get() gives the group.
package com.google.android.gms.internal.measurement;

public final class r3_2 {
    public static final r3_2 r = new r3_2();

    private final t3_2 flags = new t3_2();

    public t3_2 get() {
        return flags;
    }
}
