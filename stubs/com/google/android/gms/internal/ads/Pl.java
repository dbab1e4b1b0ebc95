// Stand-in for an internal class of the Google Mobile Ads SDK (not served): the ad event listener
// built from the components of each ad format. Every event is ignored unless a subclass handles it:
// S0 shown, s2 failed to show, F and P closed, C2 failed with an event's error (see V8).
package com.google.android.gms.internal.ads;

import app.state.ErrorInfo;

public class Pl implements V8 {
    public final Bf adLoader;
    public final Hg rewardedLoader;
    public final Mf appOpenAdLoader;
    public final Qf interstitialAdLoader;
    public final Sf rewardedInterstitialAdLoader;
    public final qg rewardedAdListener;
    public final ag interstitialAdListener;
    public final Mg rewardedInterstitialAdListener;
    public final ng dependency;
    public final Jf overlayListener;

    public Pl(Bf adLoader, Hg rewardedLoader, Mf appOpenAdLoader, Qf interstitialAdLoader, Sf rewardedInterstitialAdLoader, qg rewardedAdListener, ag interstitialAdListener, Mg rewardedInterstitialAdListener, ng dependency, Jf overlayListener) {
        this.adLoader = adLoader;
        this.rewardedLoader = rewardedLoader;
        this.appOpenAdLoader = appOpenAdLoader;
        this.interstitialAdLoader = interstitialAdLoader;
        this.rewardedInterstitialAdLoader = rewardedInterstitialAdLoader;
        this.rewardedAdListener = rewardedAdListener;
        this.interstitialAdListener = interstitialAdListener;
        this.rewardedInterstitialAdListener = rewardedInterstitialAdListener;
        this.dependency = dependency;
        this.overlayListener = overlayListener;
    }

    public void S0() {
    }

    public void s2(La error) {
    }

    public void F() {
    }

    public void P() {
    }

    public void C2(Na error) {
    }

    public void c() {
    }

    public void V() {
    }

    public void G() {
    }

    public void H1(int code) {
    }

    public void L() {
    }

    public void P1(String name, String data) {
    }

    public void R() {
    }

    public void S(String message) {
    }

    public void b() {
    }

    public void m0(ErrorInfo error) {
    }

    public void v() {
    }

    public void y() {
    }
}
