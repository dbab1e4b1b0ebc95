/*
 * A Callable that, when enabled, hands the callback to the runner's executor and returns at once
 * without waiting for it to run.
 */
package app.runtime;

import D1.s_2;

import I2.s0_2;

import L3.B_2;
import L3.q_2;
import L3.z_2;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/** When enabled, wraps the callback in a task and runs it on the runner's
 * executor. The Callable always returns null. */
public final class FlagGatedTask implements Callable {
    public final boolean enabled;
    public final q_2 runner;
    public final s_2 callback;

    public FlagGatedTask(boolean enabled, q_2 runner, s_2 callback) {
        this.enabled = enabled;
        this.runner = runner;
        this.callback = callback;
    }

    @Override
    public Object call() {
        // When disabled, nothing is scheduled and call simply returns null.
        if (enabled) {
            q_2 worker = runner;
            s_2 callback = this.callback;
            s0_2 task = new s0_2(worker, 5, callback);
            ExecutorService outPool = B_2.a;
            TaskCompletionSource completion = new TaskCompletionSource();
            Executor inline = worker.l;
            // Submits the wrapped task, together with a new TaskCompletionSource, to the executor
            // held by the runner; call does not wait for it.
            inline.execute(new z_2(task, inline, completion, 0));
        }
        return null;
    }
}
