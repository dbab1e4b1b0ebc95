// Stand-in for an internal class of the Firebase measurement SDK (not served): one group of its
// server-side flags. No flag server is reached here, so each flag keeps its default.
package com.google.android.gms.internal.measurement;

public final class Q2_2 {
    public static final MeasurementFlag a = new MeasurementFlag("Q2_2.a", 0L);
    public static final MeasurementFlag c = new MeasurementFlag("Q2_2.c", 0L);
    public static final MeasurementFlag m = new MeasurementFlag("Q2_2.m", 0L);
    public static final MeasurementFlag p = new MeasurementFlag("Q2_2.p", 0L);
    public static final MeasurementFlag t = new MeasurementFlag("Q2_2.t", 0L);
    public static final MeasurementFlag y = new MeasurementFlag("Q2_2.y", 0L);
    public static final MeasurementFlag I = new MeasurementFlag("Q2_2.I", 0L);
    public static final MeasurementFlag V = new MeasurementFlag("Q2_2.V", 0L);
    public static final MeasurementFlag W = new MeasurementFlag("Q2_2.W", 0L);
    public static final MeasurementFlag Y = new MeasurementFlag("Q2_2.Y", 0L);
    public static final MeasurementFlag v = new MeasurementFlag("Q2_2.v", "");
    public static final MeasurementFlag B = new MeasurementFlag("Q2_2.B", "");
    public static final MeasurementFlag F = new MeasurementFlag("Q2_2.F", "");
    public static final MeasurementFlag Z = new MeasurementFlag("Q2_2.Z", "");
}
