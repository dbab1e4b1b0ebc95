// Stand-in for an internal class of Firebase Crashlytics (not served; the shrinker moved it
// into the package reports): the executor its task continuations run on.
package reports;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SharedExecutors {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private SharedExecutors() {
    }
}
