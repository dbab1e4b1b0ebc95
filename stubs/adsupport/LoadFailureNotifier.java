// Stand-in for an internal class of the Google Mobile Ads SDK (not served): holds the ad listener
// that a failed load is reported to (null until one is set).
package adsupport;

public final class LoadFailureNotifier {
    public AdListenerProxy listener;
}
