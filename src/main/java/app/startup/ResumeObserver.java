/*
 * Defers an action to the next ON_RESUME of the lifecycle this observer is added to. It removes
 * itself before running the action, and on ON_DESTROY removes itself without running it, so one
 * registration runs the action at most once.
 */
package app.startup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.elrara.ahura.ui.MainActivity;

import kotlin.jvm.functions.Function0;

/** Runs an action once, at MainActivity's next resume, then stops observing. */
public final class ResumeObserver implements LifecycleEventObserver {
    public final MainActivity activity;
    public final Function0 action;

    public ResumeObserver(MainActivity activity, Function0 action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            // Removing first means a resume that the action itself causes cannot reach this
            // observer again.
            source.getLifecycle().removeObserver(this);
            this.action.invoke();
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            source.getLifecycle().removeObserver(this);
        }
    }
}
