// Stand-in for the Google Mobile Ads SDK's AdOverlayInfoParcel (not served): what a full-screen
// ad overlay is opened with.
package com.google.android.gms.ads.internal.overlay;

import app.ads.OverlayConfig;

import com.google.android.gms.internal.ads.Jf;
import com.google.android.gms.internal.ads.Sg;
import com.google.android.gms.internal.ads.ac;
import com.google.android.gms.internal.ads.od;

/**
 * Unlike the SDK's class, which implements Parcelable, this stub only holds the values it is given
 * and cannot be written into a Parcel.
 */
public final class AdOverlayInfoParcel {
    public final Sg adComponent;
    public final od callbacks;
    public final int orientation;
    public final ac adView;
    public final String markup;
    public final OverlayConfig config;
    public final String baseUrl;
    public final String html;
    public final String requestId;
    public final Jf listener;

    public AdOverlayInfoParcel(Sg adComponent, od callbacks, int orientation, ac adView, String markup, OverlayConfig config,
                               String baseUrl, String html, String requestId, Jf listener) {
        this.adComponent = adComponent;
        this.callbacks = callbacks;
        this.orientation = orientation;
        this.adView = adView;
        this.markup = markup;
        this.config = config;
        this.baseUrl = baseUrl;
        this.html = html;
        this.requestId = requestId;
        this.listener = listener;
    }
}
