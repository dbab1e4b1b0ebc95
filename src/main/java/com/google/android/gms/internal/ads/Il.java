/*
 * Adapts Pl callbacks onto the Lg listener in A. S0 maps to e(), F and P both map to d(), and s2
 * and C2 both map to E0.
 */
package com.google.android.gms.internal.ads;

public class Il extends Pl {

    public final Lg A;

    public Il(Bf adLoader, Hg rewardedLoader, Mf appOpenAdLoader, Qf interstitialAdLoader, Sf rewardedInterstitialAdLoader, Jf adLoaderInternal, qg rewardedAdLoader, Mg rewardedInterstitialAdLoaderInternal, ag interstitialAdLoaderInternal, Lg adListenerInternal, ng adDependency) {
        // Pl takes these arguments in its own order with adLoaderInternal last, and the Lg
        // listener is kept only here.
        super(adLoader, rewardedLoader, appOpenAdLoader, interstitialAdLoader, rewardedInterstitialAdLoader, rewardedAdLoader, interstitialAdLoaderInternal, rewardedInterstitialAdLoaderInternal, adDependency, adLoaderInternal);
        this.A = adListenerInternal;
    }

    @Override
    public final void S0() {
        this.A.e();
    }

    @Override
    public final void s2(La adError) {
        this.A.E0(adError);
    }

    @Override
    public final void F() {
        this.A.d();
    }

    @Override
    public final void P() {
        this.A.d();
    }
    @Override
    public final void C2(Na adImpressionData) {
        // Rebuilds an La from the Na's c() and b(), so both error callbacks reach E0 with one
        // type.
        La loadAdError = new La(adImpressionData.c(),adImpressionData.b());
        this.A.E0(loadAdError);
    }
}
