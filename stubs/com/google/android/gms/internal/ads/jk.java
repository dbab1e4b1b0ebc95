// Stand-in for an internal class of the Google Mobile Ads SDK (not served): one of its small
// posted runnables; kind 16 re-reads a stream volume watcher's volume.
package com.google.android.gms.internal.ads;

public final class jk implements Runnable {
    private final Object target;
    private final int kind;

    public jk(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 16) {
            ((kA) target).a();
        }
    }
}
