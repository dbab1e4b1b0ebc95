// Stand-in for an internal class of Firebase Crashlytics (not served) that the shrinker renamed
// L3.B_2: its task helpers' shared executor (a).
package L3;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class B_2 {
    public static final ExecutorService a = Executors.newSingleThreadExecutor();

    private B_2() {
    }
}
