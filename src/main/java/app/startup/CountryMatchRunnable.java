/*
 * Runs on the UI thread and, unless the request is stale, starts ads when the detected country is
 * in the list; otherwise it reports a null result.
 */
package app.startup;

import com.elrara.ahura.ui.SplashActivity;

import java.util.ArrayList;

public final class CountryMatchRunnable implements Runnable {
    public final SplashActivity activity;
    public final int requestCode;
    public final ArrayList countries;
    public final String countryCode;
    public final SplashFlowHandler callback;

    public CountryMatchRunnable(SplashActivity activity, int requestCode, ArrayList countries, String countryCode, SplashFlowHandler callback) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.countries = countries;
        this.countryCode = countryCode;
        this.callback = callback;
    }


    @Override
    public final void run() {
        if (!this.activity.isStaleGeneration(this.requestCode)) {
            // ArrayList.contains uses equals, so the match is exact and case-sensitive; list
            // entries must be upper case to match the code from CountryCheckCoroutine.
            if (this.countries.contains(this.countryCode)) {
                this.callback.startAds();
            } else {
                this.callback.onResult(null);
            }
        }
    }
}
