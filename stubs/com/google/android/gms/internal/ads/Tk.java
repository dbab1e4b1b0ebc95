// Stand-in for an internal class of the Google Mobile Ads SDK (not served): an error event handed
// to a loader (a = event type, b = the error).
package com.google.android.gms.internal.ads;

import app.state.ErrorInfo;

public class Tk {
    public final int a;
    public final ErrorInfo b;

    public Tk(int a, ErrorInfo b) {
        this.a = a;
        this.b = b;
    }
}
