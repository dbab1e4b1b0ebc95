// Stand-in for an internal class of Firebase Crashlytics (not served) that the shrinker renamed
// I2.s0_2: the callable that runs Crashlytics' background initialisation with the given settings
// (kind 5). This stand-in has no crash reporter to start, so its task completes at once.
package I2;

import D1.s_2;
import L3.q_2;

import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.Callable;

public final class s0_2 implements Callable {
    public final q_2 core;
    public final int kind;
    public final s_2 settings;

    public s0_2(q_2 core, int kind, s_2 settings) {
        this.core = core;
        this.kind = kind;
        this.settings = settings;
    }

    @Override
    public Object call() {
        return Tasks.forResult(null);
    }
}
