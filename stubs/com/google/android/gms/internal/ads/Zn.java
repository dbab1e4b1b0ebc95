// Stand-in for an internal class of the Google Mobile Ads SDK (not served): an ad response: its
// content (s), markup (B), exclusive audio flag (O) and orientation (Q, -1 when none is set).
package com.google.android.gms.internal.ads;

public class Zn {
    public final co s;
    public final String B;
    public final boolean O;
    public final int Q;

    public Zn(co content, String markup, boolean exclusiveAudio, int orientation) {
        this.s = content;
        this.B = markup;
        this.O = exclusiveAudio;
        this.Q = orientation;
    }
}
