// Stand-in for an internal class of the Firebase measurement SDK (not served): one group of its
// server-side flags. No flag server is reached here, so each flag keeps its default.
package com.google.android.gms.internal.measurement;

public final class n3_2 {
    public static final MeasurementFlag a = new MeasurementFlag("n3_2.a", Boolean.FALSE);
}
