// Stand-in for an internal class of the Google Mobile Ads SDK (not served): the outcome of an ad
// debug logging update, true when logging was switched on.
package com.google.android.gms.internal.ads;

public final class AdLogResult {
    public final boolean enabled;

    public AdLogResult(boolean enabled) {
        this.enabled = enabled;
    }
}
