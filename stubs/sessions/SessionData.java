// Stand-in for an internal class of Firebase Crashlytics (not served; the shrinker moved it
// into the package sessions): the static data a native crash session is opened with.
package sessions;

public class SessionData {
}
