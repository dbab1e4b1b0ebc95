// Stand-in for the Google Mobile Ads SDK (not served): the listener a mediation adapter reports
// interstitial events to.
package com.google.android.gms.ads.mediation;

public interface MediationInterstitialListener {
}
