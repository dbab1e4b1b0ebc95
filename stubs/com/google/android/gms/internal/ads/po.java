// Stand-in for an internal class of the Google Mobile Ads SDK (not served): the mediation
// interstitial listener, which forwards events to its remote side r.
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.mediation.MediationInterstitialListener;

public final class po implements MediationInterstitialListener {
    public final V8 r;

    public po(V8 r) {
        this.r = r;
    }
}
