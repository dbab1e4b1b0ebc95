/*
 * Wraps a Kotlin no-argument function as a Runnable so it can be handed to Java APIs that expect
 * one; run invokes the stored function and discards its return value.
 */
package app.startup;

import kotlin.jvm.functions.Function0;

public final class ActionRunnable implements Runnable {
    public final Function0 action;
    public final int kind;

    public ActionRunnable(Function0 clock, int kind) {
        this.kind = kind;
        this.action = clock;
    }

    @Override
    public final void run() {
        // Every branch, including the default, invokes the same stored action, so the kind value
        // never changes what run does.
        switch (this.kind) {
            case 0:
                Function0 clock = this.action;
                clock.invoke();
                break;
            case 1:
                Function0 clock2 = this.action;
                clock2.invoke();
                break;
            case 2:
                Function0 clock3 = this.action;
                clock3.invoke();
                break;
            case 3:
                Function0 clock4 = this.action;
                clock4.invoke();
                break;
            default:
                Function0 clock5 = this.action;
                clock5.invoke();
                break;
        }
    }
}
