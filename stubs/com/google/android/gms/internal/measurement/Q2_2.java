// Stand-in for an internal class of the Firebase measurement SDK (not served): one group of its
// server-side flags. No flag server is reached here, so each flag keeps its default.
package com.google.android.gms.internal.measurement;

/**
 * Each flag here is a static field named after this class and the field's letter, with a Long
 * default of 0 or, for v, B, F, Z, f, i, E and e, a String default.
 */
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
    public static final MeasurementFlag T = new MeasurementFlag("Q2_2.T", 0L);
    public static final MeasurementFlag P = new MeasurementFlag("Q2_2.P", 0L);
    public static final MeasurementFlag n = new MeasurementFlag("Q2_2.n", 0L);
    public static final MeasurementFlag b = new MeasurementFlag("Q2_2.b", 0L);
    public static final MeasurementFlag K = new MeasurementFlag("Q2_2.K", 0L);
    public static final MeasurementFlag s = new MeasurementFlag("Q2_2.s", 0L);
    public static final MeasurementFlag A = new MeasurementFlag("Q2_2.A", 0L);
    public static final MeasurementFlag u = new MeasurementFlag("Q2_2.u", 0L);
    public static final MeasurementFlag S = new MeasurementFlag("Q2_2.S", 0L);
    public static final MeasurementFlag d = new MeasurementFlag("Q2_2.d", 0L);
    public static final MeasurementFlag o = new MeasurementFlag("Q2_2.o", 0L);
    public static final MeasurementFlag G = new MeasurementFlag("Q2_2.G", 0L);
    public static final MeasurementFlag H = new MeasurementFlag("Q2_2.H", 0L);
    public static final MeasurementFlag Q = new MeasurementFlag("Q2_2.Q", 0L);
    public static final MeasurementFlag f = new MeasurementFlag("Q2_2.f", "");
    public static final MeasurementFlag i = new MeasurementFlag("Q2_2.i", "");
    public static final MeasurementFlag E = new MeasurementFlag("Q2_2.E", "");
    public static final MeasurementFlag e = new MeasurementFlag("Q2_2.e", "");
}
