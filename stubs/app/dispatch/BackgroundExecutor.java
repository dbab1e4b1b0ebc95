// Stand-in for an internal class of Google's User Messaging Platform SDK (not served; the shrinker
// moved it into app.dispatch): hands work to the background queue.
package app.dispatch;

import java.util.concurrent.Executor;

public final class BackgroundExecutor implements Executor {
    public final BackgroundQueue queue;

    public BackgroundExecutor(BackgroundQueue queue) {
        this.queue = queue;
    }

    @Override
    public void execute(Runnable task) {
        queue.execute(task);
    }
}
