// Stand-in for an internal class of the Firebase measurement SDK (not served): the holder of one
// flag group (u3_2); r.get() gives the group.
package com.google.android.gms.internal.measurement;

public final class s3 {
    public static final s3 r = new s3();

    private final u3_2 flags = new u3_2();

    public u3_2 get() {
        return flags;
    }
}
