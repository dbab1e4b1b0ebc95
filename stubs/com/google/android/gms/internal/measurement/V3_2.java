// Stand-in for an internal class of the Firebase measurement SDK (not served): the holder of one
// feature switch; a() reads it. No flag server is reached here, so it keeps its default.
package com.google.android.gms.internal.measurement;

public final class V3_2 {
    private static final MeasurementFlag flag = new MeasurementFlag("V3_2.a", Boolean.FALSE);

    private V3_2() {
    }

    public static boolean a() {
        return (Boolean) flag.a();
    }
}
