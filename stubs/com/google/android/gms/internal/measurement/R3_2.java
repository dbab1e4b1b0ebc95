// Stand-in for an internal class of the Firebase measurement SDK (not served): one group of its
// server-side flags. No flag server is reached here, so each flag keeps its default.
package com.google.android.gms.internal.measurement;

public final class R3_2 {
    public static final MeasurementFlag c = new MeasurementFlag("R3_2.c", 0.0d);
    public static final MeasurementFlag d = new MeasurementFlag("R3_2.d", 0L);
    public static final MeasurementFlag a = new MeasurementFlag("R3_2.a", Boolean.FALSE);
    public static final MeasurementFlag f = new MeasurementFlag("R3_2.f", "");
}
