// Stand-in for an internal class of the Firebase measurement SDK (not served): the holder of one
// flag group (o3_2); r.get() gives the group.
package com.google.android.gms.internal.measurement;

public final class m3_2 {
    public static final m3_2 r = new m3_2();

    private final o3_2 flags = new o3_2();

    public o3_2 get() {
        return flags;
    }
}
