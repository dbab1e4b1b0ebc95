// Stand-in for an internal class of Firebase Crashlytics (not served; the shrinker moved it
// into app.session): the native session file provider used while no native component is there;
// it has no files.
package app.session;

public class ServerLookup {
}
