// Stand-in for an internal class of the Google Mobile Ads SDK (not served): hands a finished
// background result on, logging the task's name.
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class AdsUtils {
    private AdsUtils() {
    }

    public static void submit(AdLogResult result, String taskName) {
        Log.d("Ads", taskName + " finished: debug logging " + (result.enabled ? "on" : "off"));
        synchronized (AdsConfig.lock) {
            AdsConfig.initialized = true;
        }
    }
}
