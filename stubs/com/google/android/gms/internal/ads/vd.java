// Stand-in for an internal class of the Google Mobile Ads SDK (not served): a view handler. k binds
// the view to the ad view state, with the number of tries left.
package com.google.android.gms.internal.ads;

import android.view.View;

import java.lang.ref.WeakReference;

public final class vd {
    private int triesLeft;

    public void k(View view, jb state, int triesLeft) {
        state.a = new WeakReference<>(view);
        this.triesLeft = triesLeft;
    }

    public int a() {
        return triesLeft;
    }
}
