// Stand-in for an internal class of the Google Mobile Ads SDK (not served): whether the user is
// at the device (screen unlocked), as the SDK's presence receiver last saw it.
package presence;

public final class UserPresence {
    public volatile boolean present = true;
}
