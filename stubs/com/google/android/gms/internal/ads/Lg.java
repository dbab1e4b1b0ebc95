// Stand-in for an internal interface of the Google Mobile Ads SDK (not served): the ad listener
// full-screen ad events end in: e when the ad is shown, E0 when it failed, d when it is closed.
package com.google.android.gms.internal.ads;

public interface Lg {
    void e();

    void E0(La error);

    void d();
}
