// Stand-in for an internal class of the Google Mobile Ads SDK (not served): the flags the app's
// merged code reads. The SDK's own names and defaults are not visible; these are this stand-in's.
// F0 = the activity tracker's background delay in ms, w4 = report load errors as type 3.
package com.google.android.gms.internal.ads;

public final class O5_2 {
    public static final K5_2 F0 = new K5_2("activity_tracker_background_delay_ms", 1000L);
    public static final K5_2 w4 = new K5_2("report_load_error_as_failure", Boolean.FALSE);

    private O5_2() {
    }
}
