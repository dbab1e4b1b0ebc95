// Stand-in for an internal class of Firebase Crashlytics (not served; the shrinker moved it
// into the package model): a crash report's content.
package model;

public class CrashReport {
}
