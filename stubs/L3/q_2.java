// Stand-in for an internal class of Firebase Crashlytics (not served) that the shrinker renamed
// L3.q_2: the Crashlytics core, with the executor of its background worker (l).
package L3;

import java.util.concurrent.Executor;

public class q_2 {
    public final Executor l;

    public q_2(Executor backgroundWorker) {
        this.l = backgroundWorker;
    }
}
