/*
 * Runs a callback against MainActivity at most once, gated by a continuation predicate.
 */
package app.startup;

import com.elrara.ahura.ui.MainActivity;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class LazyActivityWaiter {
    public final Lambda continuation;
    public boolean active;
    public boolean completed;
    public MainActivity activity;
    public Lambda waiting;
    public boolean pending;
    public boolean resumed;

    public LazyActivityWaiter(MainActivity activity, Function1 continuation) {
        this.continuation = (Lambda) continuation;
        this.activity = activity;
        this.active = true;
    }


    /**
     * Marks the waiter done, so any later await returns at once, and drops the activity and stored
     * callback references.
     */
    public final void cancel() {
        this.completed = true;
        this.pending = false;
        this.activity = null;
        this.waiting = null;
    }

    /**
     * completed is set before anything else, so only the first call does any work. With no
     * activity the callback is stored in waiting; otherwise it runs only when continuation returns
     * true for the activity.
     */
    public final void await(Function1 callback) {
        if (this.completed) {
            return;
        }
        this.completed = true;
        MainActivity activity = this.activity;
        if (activity == null) {
            this.waiting = (Lambda) callback;
            return;
        }
        boolean ready = (Boolean) ((Function1) this.continuation).invoke(activity);
        if (!ready) {
            return;
        }
        callback.invoke(activity);
    }
}
