// Stand-in for an internal class of Google's User Messaging Platform SDK (not served; the shrinker
// moved it into app.dispatch): the SDK's background work queue.
package app.dispatch;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackgroundQueue implements Executor {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public void execute(Runnable task) {
        executor.execute(task);
    }
}
