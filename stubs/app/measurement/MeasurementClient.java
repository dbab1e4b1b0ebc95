// Stand-in for an internal class of the Google Mobile Ads SDK (not served; the shrinker moved it
// into app.measurement): launches full-screen ad overlays. Ads never fill here and there is no ad
// activity to open, so a launch is only logged.
package app.measurement;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.internal.overlay.AdOverlayInfoParcel;

public final class MeasurementClient {
    public void launch(Context context, AdOverlayInfoParcel overlay, boolean newTask) {
        Log.i("Ads", "No ad overlay to open (orientation " + overlay.orientation + ")");
    }
}
