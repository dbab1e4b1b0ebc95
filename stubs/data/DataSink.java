// Stand-in for an internal class of Firebase Crashlytics (not served; the shrinker moved it
// into the package data): the counter of reports sent and dropped on demand.
package data;

public final class DataSink {
}
