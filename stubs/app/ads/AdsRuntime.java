// Stand-in for an internal class of the Google Mobile Ads SDK (not served; the shrinker moved it
// into app.ads): the SDK's runtime singleton, holding the client that launches ad overlays.
package app.ads;

import app.measurement.MeasurementClient;

public final class AdsRuntime {
    public static final AdsRuntime instance = new AdsRuntime();

    public final MeasurementClient client = new MeasurementClient();

    private AdsRuntime() {
    }
}
