// Stand-in for an internal class of the Firebase measurement SDK (not served): the holder of one
// flag group (n3_2); r.get() gives the group.
package com.google.android.gms.internal.measurement;

public final class l3_2 {
    public static final l3_2 r = new l3_2();

    private final n3_2 flags = new n3_2();

    public n3_2 get() {
        return flags;
    }
}
