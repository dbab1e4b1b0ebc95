// Stand-in for an internal class of the Google Mobile Ads SDK (not served): an ad loader, holding
// the component graph of the ad it loaded; d records the last error event handed to it, and c
// replaces it once the ad has loaded (null: no error remains).
package com.google.android.gms.internal.ads;

public class gc {
    public final Pd component;

    public Tk lastEvent;

    public gc(Pd component) {
        this.component = component;
    }

    public synchronized void d(Tk event) {
        this.lastEvent = event;
    }

    public synchronized void c(Tk event) {
        this.lastEvent = event;
    }
}
