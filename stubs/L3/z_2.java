// Stand-in for an internal class of Firebase Crashlytics (not served) that the shrinker renamed
// L3.z_2: runs a task-returning callable on an executor and completes the given source with the
// task's outcome (kind 0), or with the exception the callable threw.
package L3;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class z_2 implements Runnable {
    public final Callable callable;
    public final Executor executor;
    public final TaskCompletionSource completion;
    public final int kind;

    public z_2(Callable callable, Executor executor, TaskCompletionSource completion, int kind) {
        this.callable = callable;
        this.executor = executor;
        this.completion = completion;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            Task task = (Task) callable.call();
            task.addOnCompleteListener(executor, done -> {
                if (done.isSuccessful()) {
                    completion.setResult(done.getResult());
                } else if (done.getException() != null) {
                    completion.setException(done.getException());
                } else {
                    completion.setException(new IllegalStateException("Task was cancelled"));
                }
            });
        } catch (Exception e) {
            completion.setException(e);
        }
    }
}
