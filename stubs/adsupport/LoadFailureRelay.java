// Stand-in for an internal class of the Google Mobile Ads SDK (not served): relays a failed load
// through its adapter, whose listener is told.
package adsupport;

public final class LoadFailureRelay {
    public LoadFailureNotifier adapter;
}
