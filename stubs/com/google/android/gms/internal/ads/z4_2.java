// Stand-in for an internal class of the Google Mobile Ads SDK (not served): an ad session that
// AppController.releaseSession ends (j = release). Only the member the app's merged code calls.
package com.google.android.gms.internal.ads;

public class z4_2 {
    private boolean released;

    public void j() {
        this.released = true;
    }

    public boolean isReleased() {
        return this.released;
    }
}
