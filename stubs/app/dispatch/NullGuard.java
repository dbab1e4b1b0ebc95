// Stand-in for an internal class of Google's User Messaging Platform SDK (not served; the shrinker
// moved it into app.dispatch): its null check.
package app.dispatch;

public final class NullGuard {
    private NullGuard() {
    }

    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }
}
