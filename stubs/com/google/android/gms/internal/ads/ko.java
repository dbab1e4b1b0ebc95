// Stand-in for an internal class of the Google Mobile Ads SDK (not served): an ad request, its id
// (f) and targeting (j, may be null).
package com.google.android.gms.internal.ads;

import app.connect.ConnectAction;

public class ko {
    public final String f;
    public final ConnectAction j;

    public ko(String requestId, ConnectAction targeting) {
        this.f = requestId;
        this.j = targeting;
    }
}
