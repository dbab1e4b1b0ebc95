// Stand-in for an internal class of the Google Mobile Ads SDK (not served; the shrinker moved it
// into app.connect): an ad request's targeting, with the screen orientation it asks for
// (1 portrait, 2 landscape, other values none).
package app.connect;

public class ConnectAction {
    public final int orientation;

    public ConnectAction(int orientation) {
        this.orientation = orientation;
    }
}
