package app.startup;

import com.elrara.ahura.ui.MainActivity;

public final class LazyActivityWaiter {
    public final i5.i continuation;
    public boolean active;
    public boolean completed;
    public MainActivity activity;
    public i5.i waiting;
    public boolean pending;
    public boolean resumed;

    public LazyActivityWaiter(MainActivity activity, h5.l_2 continuation) {
        this.continuation = (i5.i) continuation;
        this.activity = activity;
        this.active = true;
    }


    /**
     * Clears references so a later await does nothing and holds no activity.
     */
    public final void cancel() {
        this.completed = true;
        this.pending = false;
        this.activity = null;
        this.waiting = null;
    }

    /**
     * Runs at most once: completed is set before the activity check, so a later call is ignored
     * even when this one only stored the callback.
     */
    public final void await(h5.l_2 callback) {
        if (this.completed) {
            return;
        }
        this.completed = true;
        MainActivity activity = this.activity;
        if (activity == null) {
            this.waiting = (i5.i) callback;
            return;
        }
        boolean ready = (Boolean) ((h5.l_2) this.continuation).i(activity);
        // When the check returns false the callback is not called and is not kept.
        if (!ready) {
            return;
        }
        callback.i(activity);
    }
}
