package app.actions;

import kotlin.jvm.functions.Function0;

/** Runs a callback when a posted delay is over. */
public final class DelayedAction implements Runnable {
    public final Function0 action;
    public final int kind;

    public DelayedAction(Function0 action, int kind) {
        this.action = action;
        this.kind = kind;
    }

    @Override
    public void run() {
        action.invoke();
    }
}
