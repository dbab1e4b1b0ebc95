// Stand-in for an internal class of the Google Mobile Ads SDK (not served): an ad's event
// callbacks; v0 records whether the ad is being shown in an overlay.
package com.google.android.gms.internal.ads;

public class od {
    public boolean inOverlay;

    public synchronized void v0(boolean inOverlay) {
        this.inOverlay = inOverlay;
    }
}
