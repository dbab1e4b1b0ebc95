// Stand-in for an internal class of the Google Mobile Ads SDK (not served): the "audio becoming
// noisy" handler of its bundled player; c hands the event to the listener it was made with.
package com.google.android.gms.internal.ads;

public final class x3_2 {
    private final Runnable listener;

    public x3_2(Runnable listener) {
        this.listener = listener;
    }

    public void c() {
        listener.run();
    }
}
