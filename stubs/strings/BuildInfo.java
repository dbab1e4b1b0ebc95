// Stand-in for a string helper of Firebase Crashlytics (not served; the shrinker moved it into
// the package strings): concat joins two parts.
package strings;

public final class BuildInfo {
    private BuildInfo() {
    }

    public static String concat(String first, String second) {
        return first + second;
    }
}
