// Stand-in for an internal class of the Google Mobile Ads SDK (not served): a scheduler whose
// receiver asks it to re-check its state; c records the reason it was asked with.
package com.google.android.gms.internal.ads;

public final class Y3_2 {
    private int lastReason;
    private int checks;

    public synchronized void c(int reason) {
        lastReason = reason;
        checks++;
    }

    public synchronized int a() {
        return lastReason;
    }

    public synchronized int b() {
        return checks;
    }
}
